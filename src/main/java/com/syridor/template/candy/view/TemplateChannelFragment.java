/*
 * Shows one channel's templates in a two-column grid with pull-to-refresh, load-more and
 * full-screen loading, empty and retry states. Channel id and default-tab flag come from the
 * arguments built by newInstance and are read in initViews; onResume starts the first load and
 * keeps doing so until a list arrives. Every request goes through
 * TemplateListViewModel.loadTemplates after setting loadType, and the LiveData callbacks read that
 * field to decide between replacing and appending data and which error UI to show. EventBus
 * subscriptions, registered in initViews and removed in onDestroy, keep the TemplateCache entries
 * and scroll position in step with the detail screen.
 */
package com.syridor.template.candy.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.base.application.BaseFragment;
import com.syridor.base.service.AppServiceHelper;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.EventBusUtils;
import com.syridor.live.support.DensityUtil2;
import com.syridor.live.support.NetworkChecker;
import com.syridor.live.support.SharedViewModel;
import com.syridor.live.support.TemplateCache;
import com.syridor.live.support.TemplateListViewModel;
import com.syridor.template.R;
import com.syridor.template.ToastUtils;
import com.syridor.template.candy.adapter.ChannelAdapter;
import com.syridor.template.candy.bean.BaseXsEntity;
import com.syridor.template.candy.bean.ChannelAdEntity;
import com.syridor.template.candy.bean.TemplateListEvent;
import com.syridor.template.candy.bean.TemplatePositionEvent;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.detail.LikeStatusEvent;
import com.syridor.template.detail.video.TemplateDetailActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateChannelFragment extends BaseFragment {
    /**
     * Defaults to 1 and is replaced from the arguments, falling back to 1 when the key is absent.
     */
    public int channelId = 1;
    public boolean isDefaultTab = false;

    // 加载类型: 1为首次加载,此时全屏的Loading,
    // 2为加载更多,此时显示下加载loading
    // 3为刷新或重试
    private int loadType;

    // UI components
    private ChannelAdapter channelAdapter;
    private StateView stateView;
    private StateViewHelper stateHelper;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    // ViewModel
    private TemplateListViewModel channelViewModel;
    private SharedViewModel sharedViewModel;

    // State
    private boolean dataLoaded = false;

    /**
     * The bundle keys must match the ones read in initViews.
     */
    public static TemplateChannelFragment newInstance(int channelId, boolean isDefaultTab) {
        TemplateChannelFragment channelFragment = new TemplateChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("channel_id", channelId);
        bundle.putBoolean("defaultTab", isDefaultTab);
        channelFragment.setArguments(bundle);
        return channelFragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.xs_fragment_template;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroy.
        EventBusUtils.register(this);
        channelViewModel = new ViewModelProvider(this).get(TemplateListViewModel.class);
        // Scoped to the activity, so the instance is shared with other fragments of that activity;
        // retryLoad resets it.
        sharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);

        // Arguments are read before initViews() so the adapter gets the real channel id rather
        // than the default 1.
        if (getArguments() != null) {
            channelId = getArguments().getInt("channel_id", 1);
            isDefaultTab = getArguments().getBoolean("defaultTab");
        }

        // Views must exist before listeners are attached and observers bound, since both touch
        // stateView, refreshLayout and the adapter.
        initViews();
        initListeners();
        observeViewModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // dataLoaded is only set by onListLoaded, so after a failed first load each resume tries
        // again with a full-screen loading view.
        if (!dataLoaded) {
            loadType = 1;
            stateView.showLoading();
            channelViewModel.loadTemplates(channelId, loadType);
        } else {
            // For visible rows that hold a feed ad, recycle is posted to the recycler's queue.
            // With an empty grid the visible positions are -1, list.get(-1) throws, and the catch
            // swallows it.
            try {
                if (gridLayoutManager != null) {
                    int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                    List<BaseXsEntity> list = channelAdapter.getData();
                    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                        BaseXsEntity entity = list.get(i);
                        if (entity instanceof ChannelAdEntity) {
                            ChannelAdEntity adEntity = (ChannelAdEntity) entity;
                            if (adEntity.feedAd != null) {
                                recyclerView.post(() -> {
                                    ((ChannelAdEntity) entity).feedAd.recycle();
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the like flag onto every cached template in this channel with the same id; only the
     * TemplateCache list is touched and the adapter is not notified here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeStatus(LikeStatusEvent likeStatusEvent) {
        if (likeStatusEvent == null || likeStatusEvent.entity == null) {
            return;
        }
        XsTemplateEntity entity = likeStatusEvent.entity;
        List<BaseXsEntity> baseXsEntityList = TemplateCache.getInstance().getTemplates(channelId);
        if (baseXsEntityList == null) {
            return;
        }
        for (BaseXsEntity item : baseXsEntityList) {
            if (item instanceof XsTemplateEntity) {
                XsTemplateEntity templateEntity = (XsTemplateEntity) item;
                if (templateEntity.id == entity.id) {
                    templateEntity.isLike = entity.isLike;
                }
            }
        }

    }

    /**
     * Appends only the tail the adapter lacks: a cache of 30 and an adapter holding 20 adds cache
     * items 20 to 29. A cache that is not longer than the adapter data is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(TemplateListEvent listEvent) {
        List<BaseXsEntity> baseXsEntityList = TemplateCache.getInstance().getTemplates(channelId);
        if (baseXsEntityList == null || channelAdapter == null) {
            return;
        }

        final int size = baseXsEntityList.size();
        final int adapterSize = channelAdapter.getData().size();
        if (baseXsEntityList.size() > channelAdapter.getData().size()) {
            channelAdapter.addData(baseXsEntityList.subList(adapterSize, size));
        }
    }

    /**
     * Scans from the end, so when the id appears more than once the highest position wins; offset
     * 0 puts that row at the top of the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePosition(TemplatePositionEvent positionEvent) {
        if (positionEvent == null) {
            return;
        }

        if (channelAdapter == null || channelAdapter.getData() == null) {
            return;
        }
        for (int i = channelAdapter.getData().size() - 1; i >= 0; i--) {
            BaseXsEntity adapterEntity = channelAdapter.getData().get(i);
            if (adapterEntity instanceof XsTemplateEntity) {
                if (((XsTemplateEntity) adapterEntity).getTemplateId() == positionEvent.templateId) {
                        gridLayoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                }
            }
        }
    }

    private void initViews() {
        stateView = rootView.findViewById(R.id.stateView);
        refreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        // Two columns; no span size lookup is set here.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        channelAdapter = new ChannelAdapter(null);
        channelAdapter.setChannelId(channelId);
        // Load-more fires once the list is within 3 items of its end.
        channelAdapter.getLoadMoreModule().setPreLoadNumber(3);
        recyclerView.addItemDecoration(new XsItemDecoration(DensityUtil2.dp2px(getContext(), 4.0F), 1));
        recyclerView.setAdapter(channelAdapter);
        recyclerView.setItemAnimator(null);
    }

    private void initListeners() {
        // State view listener
        StateViewHelper helper = new StateViewHelper();
        // The retry button of the inflated state view runs retryLoad.
        helper.setRetryAction(this::retryLoad);
        stateView.setOnInflateListener(helper.getInflateListener());
        stateHelper = helper;

        // Refresh listener
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // Recycler view scroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logs two events each time scrolling stops: a global one and a per-channel one
                // whose type is e.g. "channel5".
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    PropEvent propEvent = new PropEvent();
                    propEvent.pageName = "all";
                    propEvent.type = "model";
                    propEvent.eventId = "scroll";
                    CommonStatistics.logEvent(propEvent);

                    propEvent = new PropEvent();
                    propEvent.pageName = "model";
                    propEvent.type = "channel" + channelId;
                    propEvent.eventId = "scroll";
                    CommonStatistics.logEvent(propEvent);
                }
            }
        });

        // Load more
        channelAdapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);

        // Item click
        channelAdapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * Observers are bound to the fragment itself as lifecycle owner.
     */
    private void observeViewModel() {
        // Data
        channelViewModel.listData.observe(this, this::onListLoaded);

        // Error
        channelViewModel.loadError.observe(this, this::handleLoadError);

        // Load state
        channelViewModel.loadState.observe(this, this::onLoadStateChanged);
    }

    private void onListLoaded(List<BaseXsEntity> list) {
        // Set before the null check, so even a null result stops onResume from reloading.
        dataLoaded = true;
        if (list == null) return;

        if (!list.isEmpty()) {
            stateView.showContent();
            // With loadType 3 the list is passed to setList and then, through the else branch, to
            // setNewInstance as well; loadType 1 only calls setNewInstance, loadType 2 appends.
            if (loadType == 3) {
                channelAdapter.setList(list);
            }
            if (loadType == 2) {
                channelAdapter.addData(list);
                channelAdapter.getLoadMoreModule().loadMoreComplete();
            } else {
                channelAdapter.setNewInstance(list);
            }
        } else {
            // An empty load-more page turns off further loading; an empty first load or refresh
            // shows retry when offline and the empty view otherwise.
            if (loadType == 2) {
                refreshLayout.setEnableLoadMore(false);
                channelAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                if (!NetworkChecker.isNetworkAvailable(getContext())) {
                    stateHelper.reportState(getContext(), 1, "no_net");
                    stateView.showRetry();
                } else {
                    stateHelper.reportState(getContext(), 0, "");
                    stateView.showEmpty();
                }
            }
        }
    }

    /**
     * Only template rows react; banner and ad rows ignore clicks. The per-channel click event uses
     * the entity's channelId, while the detail screen gets this fragment's channelId.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseXsEntity entity = channelAdapter.getData().get(position);
        if (entity instanceof XsTemplateEntity) {
            XsTemplateEntity templateEntity = (XsTemplateEntity) entity;
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "all";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);

            propEvent = new PropEvent();
            propEvent.pageName = "model";
            propEvent.type = "channel" + templateEntity.channelId;
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
            // The origin page is recorded in the cache before the detail screen starts.
            TemplateCache.getInstance().setFromPage("fromList");
            TemplateDetailActivity.startActivity(this, channelId, templateEntity.getTemplateId());
        }
    }

    /**
     * The Boolean value is not read. Being offline takes precedence over loadType; a failed
     * load-more shows a toast and marks load-more failed, and a failed refresh keeps existing
     * content with a toast, otherwise the retry view is shown.
     */
    private void handleLoadError(Boolean error) {
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            stateHelper.reportState(getContext(), 1, "no_net");
            stateView.showRetry();
            return;
        }

        if (loadType == 2) {
            showToastRes(R.string.xs_response_error_msg);
            channelAdapter.getLoadMoreModule().loadMoreFail();
            return;
        }

        if (loadType == 3) {
            if (channelAdapter.getData() != null && channelAdapter.getData().size() > 0) {
                ToastUtils.showToast(R.string.xs_response_error_msg);
                stateView.showContent();
            } else {
                stateHelper.reportState(getContext(), 1, "response_error");
                stateView.showRetry();
            }
        } else {
            stateHelper.reportState(getContext(), 1, "response_error");
            stateView.showRetry();
        }
    }

    /**
     * 2 ends the load-more spinner and 3 ends the refresh spinner; other values and null are
     * ignored. onRefresh and onLoadMore post these same values themselves when offline.
     */
    private void onLoadStateChanged(Integer state) {
        if (state == null) return;
        switch (state) {
            case 2:
                refreshLayout.finishLoadMore();
                break;
            case 3:
                refreshLayout.finishRefresh();
                break;
        }
    }

    /**
     * Runs as a refresh (loadType 3) after clearing the view model, then resets shared state,
     * syncs user data, requests ad config if needed and logs the retry.
     */
    private void retryLoad() {
        stateView.showLoading();
        loadType = 3;
        // 重置 ViewModel
        channelViewModel.clear();
        channelViewModel.loadTemplates(channelId, loadType);

        // 重置模块状态
        sharedViewModel.reset();
        AppServiceHelper.syncUserData();
        AdConfigManager.getInstance().requestIfNeeded();

        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "api";
        propEvent.type = "templatelistRetry";
        propEvent.eventId = "click";
        CommonStatistics.logEvent(propEvent);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            // No request is made, so posting 3 is what ends the pull-to-refresh spinner through
            // onLoadStateChanged.
            channelViewModel.loadState.setValue(3);
            ToastUtils.showToast(R.string.common_network_failed);
            return;
        }
        loadType = 3;
        channelViewModel.loadTemplates(channelId, loadType);
    }

    private void onLoadMore() {
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            // Same pattern for load-more: posting 2 stops the footer spinner and loadMoreFail lets
            // the user retry.
            channelViewModel.loadState.setValue(2);
            showToastRes(R.string.common_network_failed);
            channelAdapter.getLoadMoreModule().loadMoreFail();
            return;
        }
        loadType = 2;
        channelViewModel.loadTemplates(channelId, loadType);
    }
}
