/*
 * Loads pages of a channel's template list one request at a time and merges them into
 * TemplateCache. A load picks its page, runs the request, and on success onPageLoaded updates the
 * cache's current page, grid rows and template list before publishing to the LiveData fields. The
 * loading flag is the only guard against overlapping requests. It is cleared on success, on
 * failure, or by clear().
 */
package com.syridor.live.support;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.template.candy.bean.BaseXsEntity;
import com.syridor.template.candy.bean.HomeListEntity;
import com.syridor.template.candy.bean.TemplateCovertRes;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Pages of one channel's template list, kept in {@link TemplateCache}. Load types: 1 first load,
 * 2 next page, 3 refresh (or retry); 1 and 3 start again from page 1.
 *
 * <ul>
 * <li>{@link #listData}: the new rows of the grid (banners, templates and channel ads);</li>
 * <li>{@link #templateListLiveData}: the channel's cached templates for the detail feed, null when a
 * load failed;</li>
 * <li>{@link #loadError}: true when a load failed;</li>
 * <li>{@link #loadState}: the load type that has just ended (2 or 3 stop the matching spinner).</li>
 * </ul>
 */
public class TemplateListViewModel extends ViewModel {
    public static final int PAGE_SIZE = 10;

    public final MutableLiveData<List<BaseXsEntity>> listData = new MutableLiveData<>();
    public final MutableLiveData<List<BaseXsEntity>> templateListLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadError = new MutableLiveData<>();
    public final MutableLiveData<Integer> loadState = new MutableLiveData<>();

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set before each request. A call made while it is true is dropped with no LiveData change,
     * not queued.
     */
    private boolean loading;

    /** A next page (type 2) follows the cached current page; types 1 and 3 load page 1. */
    public void loadTemplates(int channelId, int loadType) {
        // For example, with the cached page at 3, type 2 asks for page 4; any other type asks for
        // page 1.
        int page = loadType == 2 ? TemplateCache.getInstance().getCurPage(channelId) + 1 : 1;
        loadTemplates(channelId, loadType, page);
    }

    /** Loads the given page (below 1 means 1); page 1 replaces the channel's cached list. */
    public void loadTemplates(final int channelId, final int loadType, int page) {
        if (loading) {
            return;
        }
        loading = true;
        // Page 0 or -2 becomes 1, which also makes onPageLoaded treat the result as a refresh.
        final int pageNo = Math.max(page, 1);
        ApiCreator.getInstance().createSimpleService(TemplateListApi.class)
                .getTemplateList(channelId, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.<com.syridor.base.http.CommonResponse<HomeListEntity>>applySchedulers())
                .compose(RxSchedulers.<HomeListEntity>applyResult())
                .subscribe(new ApiObserver<HomeListEntity>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Registered so that clear() or onCleared can cancel the request in
                        // flight.
                        disposables.add(this);
                    }

                    @Override
                    public void onSuccess(HomeListEntity data) {
                        loading = false;
                        onPageLoaded(channelId, loadType, pageNo, data);
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        loading = false;
                        // Failure order: loadState, then a null template list, then loadError.
                        // listData keeps its last value.
                        loadState.setValue(loadType);
                        templateListLiveData.setValue(null);
                        loadError.setValue(true);
                    }
                });
    }

    public void loadNextPage(int channelId, int loadType) {
        // Same page choice as type 2, but the caller's loadType is what loadState reports back.
        loadTemplates(channelId, loadType, TemplateCache.getInstance().getCurPage(channelId) + 1);
    }

    private void onPageLoaded(int channelId, int loadType, int pageNo, HomeListEntity data) {
        // Refresh is decided by the page number, not the load type, so a type 2 call that resolves
        // to page 1 also replaces the cache.
        boolean refresh = pageNo == 1;
        TemplateCovertRes res = data == null ? null : data.convertToXsList(channelId);
        // Null data or a null conversion result counts as an empty page.
        List<BaseXsEntity> rows = res == null ? new java.util.ArrayList<>() : res.xsList;
        TemplateCache cache = TemplateCache.getInstance();
        // An empty later page leaves the current page unchanged. For example, with page 3 cached
        // and page 4 coming back empty, the page stays 3 and the next load asks for page 4 again.
        if (!rows.isEmpty() || refresh) {
            cache.setCurPage(channelId, pageNo);
        }
        // Replaces the channel's grid rows when refreshing, and appends otherwise.
        List<BaseXsEntity> gridRows = cache.addAll(channelId, rows, refresh);
        cache.addTemplates(channelId, rows, refresh);
        loadState.setValue(loadType);
        listData.setValue(gridRows);
        // An empty later page publishes that empty list; every other result publishes the
        // channel's full cached templates.
        templateListLiveData.setValue(rows.isEmpty() && !refresh ? rows : cache.getTemplates(channelId));
    }

    /** Forgets the request in flight, so the next load starts at once. */
    public void clear() {
        // clear() cancels but keeps the container usable for later loads, while dispose() in
        // onCleared ends it for good.
        disposables.clear();
        loading = false;
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
    }
}
