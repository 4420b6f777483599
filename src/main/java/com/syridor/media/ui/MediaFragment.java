/*
 * Shows a paged three-column grid of local media for the type read from its arguments, lets the
 * user capture new media, and keeps selection marks in sync. initView loads page 1 through
 * MediaSelectUtils.loadMedia, whose callback showLocalMedia builds the adapter and grid; each
 * load-more raises the page counter and appendMedia adds the page or rolls the counter back. Every
 * loaded page is also copied into allMediaList, which the adapter's path and position lookups
 * search. Event bus subscriptions, registered in initView and dropped in onDestroyView, unselect
 * paths and insert newly captured media, while scrolling hides and reshows the capture button.
 */
package com.syridor.media.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nukc.stateview.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.syridor.base.service.AppServiceHelper;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.common.EventBusUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.AdView;
import com.syridor.live.support.DensityUtil2;
import com.syridor.live.support.ListCallback;
import com.syridor.live.support.MediaAdapter;
import com.syridor.live.support.MediaEventListener;
import com.syridor.live.support.MediaSelectionListener;
import com.syridor.live.support.MediaSelectUtils;
import com.syridor.live.support.PermissionUtils;
import com.syridor.live.support.SpaceItemDecoration2;
import com.syridor.live.support.ToastUtil;
import com.syridor.media.entity.MediaChangeEvent;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.media.entity.MediaSelectEvent;
import com.syridor.ve.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends the base class raw, so host is only an Object here; selection changes arrive through
 * ListCallback.onItemsLoaded.
 */
@SuppressLint("ValidFragment")
public class MediaFragment extends BaseViewFragment implements ListCallback {
    private final String logTag = "MediaFragment";
    /**
     * Used for both the GridLayoutManager and the spacing decoration so the two agree on the
     * column count.
     */
    public static final int SPAN_COUNT = 3;
    /**
     * Number of items requested per loadMedia call.
     */
    private static final int PAGE_SIZE = 30;

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    StateView stateView;
    private int totalSize;
    SmartRefreshLayout refreshLayout;

    /**
     * One copied list per loaded page in load order, e.g. two lists of up to 30 after one
     * load-more; the adapter lookups take this instead of the adapter's own data.
     */
    List<List<MediaEntity>> allMediaList = new ArrayList<List<MediaEntity>>();

    /**
     * Set true by showLocalMedia; it decides whether initView shows the loading state.
     */
    boolean dataLoaded = false;

    private int mediaType;

    private int templateType = 1;
    /**
     * 1-based number of the last requested page; raised before each request and lowered again when
     * that page comes back empty.
     */
    private int page = 1;
    private int clickType;
    private int limitMediaCountMax = -1;

    private MediaEventListener clipAddListener;
    AppCompatImageView floatingButton;

    private boolean showBottomMenu;
    private MediaSelectionListener selectionListener;
    /**
     * Kept in a field so the same instance can be removed in onDestroyView.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            animateFloatingButton(newState);
        }
    };

    /**
     * On SCROLL_STATE_IDLE the button slides up from half its height and fades in over 200 ms
     * after a 2000 ms delay; on any other state it slides down half its height and fades out over
     * 200 ms, held there by fillAfter. The animating flag becomes true when a hide starts and
     * false only when a show ends, so further non-idle states in between, such as DRAGGING then
     * SETTLING, do not restart the hide.
     */
    private void animateFloatingButton(int newState) {
        FragmentActivity activity = getActivity();
        // Does nothing once the fragment has no usable activity or before the button is found.
        if (floatingButton != null && AppUtils.isContextValid(activity)) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Scroll ended, animate back to visible
                TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f);
                translateAnimation.setDuration(200);
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(200);
                // The delay makes the button reappear two seconds after scrolling stops.
                translateAnimation.setStartOffset(2000);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setStartOffset(2000);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setFillAfter(true);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                floatingButton.startAnimation(animationSet);
            } else {
                // Scrolling, hide the floating button

                if (animating) return;
                // Cancels any pending show before the hide begins.
                floatingButton.clearAnimation();
                TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
                translateAnimation.setDuration(200);
                translateAnimation.setFillAfter(true);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(200);
                alphaAnimation.setFillAfter(true);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setFillAfter(true);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                floatingButton.startAnimation(animationSet);
            }
        }
    }

    private String imageUri = null;
    private boolean animating = false;

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroyView, so each created view registers once.
        EventBusUtils.register(this);

        Logger.printObjectTagged(logTag, "initView : " + dataLoaded);

        recyclerView = rootView.findViewById(R.id.media_recycleView);
        refreshLayout = rootView.findViewById(R.id.smartRefresh);
        floatingButton = rootView.findViewById(R.id.floatingButton);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        // When the service supplies an AdView it becomes the load-more footer; otherwise the
        // layout keeps its default footer.
        final AdView adFactory = AppServiceHelper.getAdView(getActivity());
        if (adFactory != null) {
            refreshLayout.setRefreshFooter(adFactory);
        }
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        stateView = rootView.findViewById(R.id.stateView);
        stateView.setLoadingView(AppServiceHelper.createView(getActivity()));
        // On a recreated view dataLoaded is already true, so no loading state is shown, though
        // page 1 is still reloaded.
        if (!dataLoaded) {
            stateView.showLoading();
        }
        // Resets page to 1 before requesting, so a recreated view starts paging over.
        loadFirstPage();


        recyclerView.addOnScrollListener(scrollListener);

        // showBottomMenu comes from the arguments read before initView, defaulting to true.
        setFloatingButtonMargin(showBottomMenu);
        floatingButton.setOnClickListener(this::onFloatingButtonClick);

    }

    @Override
    public void onItemsLoaded(@NonNull List selectList, Object TAG) {
        // This local count only feeds the log; the totalSize field changes only through
        // setTotalSize.
        int totalSize = selectList.size();
        Logger.debugTagged("onTotalNumChange", "当前碎片的标签：   " + TAG + "     总数据：    " + totalSize);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectList, TAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Converted once at construction with the application context: 40 dp when the bottom menu is
     * hidden, 20 dp when it is shown.
     */
    private final int menuHiddenMargin = DensityUtil2.dp2px(AppUtils.getApplication(), 40);
    private final int menuShownMargin = DensityUtil2.dp2px(AppUtils.getApplication(), 20);

    public void setFloatingButtonMargin(boolean showBottomMenu) {
        if (floatingButton != null) {
            // The cast requires the button's parent to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingButton.getLayoutParams();
            layoutParams.bottomMargin = showBottomMenu ? menuShownMargin : menuHiddenMargin;
            floatingButton.setLayoutParams(layoutParams);
        }
    }

    public int getTotalSize() {
        return totalSize;
    }

    /**
     * A null page becomes an empty list; a copy goes into allMediaList while the adapter receives
     * the list itself. A new adapter and layout manager are created on each call, and an empty
     * first page shows the empty state instead of content.
     */
    private void showLocalMedia(List<? extends MediaEntity> allMediaTemp) {
        if (allMediaTemp == null) allMediaTemp = new ArrayList<>();
        allMediaList.add(new ArrayList<>(allMediaTemp));

        mediaAdapter = new MediaAdapter(templateType, allMediaTemp);
        if (this.clipAddListener != null) {
            mediaAdapter.setMediaEventListener(clipAddListener);
        }
        recyclerView.setAdapter(mediaAdapter);
        layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(getContext(), SPAN_COUNT));
        dataLoaded = true;
        Logger.printObjectTagged(logTag, "onAttachFragment showLocalMediaByMediaType : " + dataLoaded);

        if (allMediaTemp.size() == 0) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }
    }


    /**
     * A null or empty page ends paging: finishLoadMore(0, true, true) closes the footer with the
     * no-more-data flag, and page is lowered, e.g. pages 1 and 2 loaded, page 3 empty, page
     * returns to 2.
     */
    private void appendMedia(List<? extends MediaEntity> allMediaTemp) {
        if (allMediaTemp == null || allMediaTemp.size() == 0) {
            Logger.printObjectTagged(logTag, "loadMoreMedia getMediasByType return : " + page);
            refreshLayout.finishLoadMore(0, true, true);
            page--;

        } else {
            Logger.printObjectTagged(logTag, "onAttachFragment showLocalMediaByMediaType : " + dataLoaded);
            allMediaList.add(new ArrayList<>(allMediaTemp));
            mediaAdapter.addMedia(allMediaTemp);
        }
    }

    /**
     * Returns an empty list when from and mediaType are both non-zero. Otherwise every path in
     * adapterList is marked 1, and each entity of listFormList is added, its path marked 2 when
     * the adapter has it. If adapterList is longer, paths still marked 1 are looked up across
     * allMediaList and appended when missing. Example: adapter A, B, C and other list B give B,
     * then A and C in HashMap iteration order.
     */
    private List<MediaEntity> mergeMediaLists(List<MediaEntity> adapterList, List<MediaEntity> listFormList, int from) {
        List<MediaEntity> list = new ArrayList<>();

        if (from != 0 && this.mediaType != 0) {

            return list;
        }
        Map<String, Integer> map = new HashMap<>(adapterList.size());
        for (MediaEntity entity : adapterList) {
            map.put(entity.getOriginalPath(), 1);
        }

        for (MediaEntity entity : listFormList) {
            if (map.get(entity.getOriginalPath()) != null) {
                map.put(entity.getOriginalPath(), 2);
                if (containsPath(adapterList, entity.getOriginalPath())) {
                    list.add(entity);
                }
            } else {
                list.add(entity);
            }
        }

        // Only when the adapter holds more items than the other list are its unmatched paths
        // added.
        if (adapterList.size() > listFormList.size()) {

            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                if (entry.getValue() == 1) {
                    if (!list.contains(findMediaByPath(entry.getKey()))) {

                        list.add(findMediaByPath(entry.getKey()));
                    }
                }
            }
        }
        return list;
    }

    /**
     * 加载更多列表
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreMedia();
    }

    /**
     * finishLoadMore runs right after loadMedia returns, so the footer closes without waiting for
     * appendMedia if the callback arrives later.
     */
    private void loadMoreMedia() {

        Logger.printObjectTagged(logTag,
                "loadMoreMedia page : " + page);

        page++;
        MediaSelectUtils.loadMedia(activity, mediaType, page, PAGE_SIZE, list -> {
            appendMedia(list);
        });

        Logger.printObjectTagged(logTag,
                "loadMoreMedia finishLoadMore : " + page);

        refreshLayout.finishLoadMore();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void setListeners() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Searches every loaded page, not only the adapter's current data.
     */
    private MediaEntity findMediaByPath(String path) {
        return mediaAdapter.findByPath(allMediaList, path);
    }

    /**
     * Builds a new list and leaves the input unchanged.
     */
    private List<MediaEntity> filterByType(List<MediaEntity> list, int type) {
        List<MediaEntity> list1 = new ArrayList<>();
        for (MediaEntity entity : list) {
            // type 为 0 时不按类型过滤
            if (entity.getType() == type || type == 0) {
                list1.add(entity);
            }
        }
        return list1;
    }

    /**
     * Linear scan by equals on each entity's path, so every entity in the list must have a
     * non-null path.
     */
    private boolean containsPath(List<MediaEntity> list, String path) {
        for (MediaEntity entity : list) {
            if (entity.getOriginalPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either missing permission shows the same toast and stops. One statistics event is always
     * logged, and a second only when templateType is 2 or 1, each with its own page name. The uri
     * returned by captureMedia is kept for onActivityResult, and the flag passed is false only
     * when mediaType is 2.
     */
    private void openCamera() {
        if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ToastUtil.showToast(getActivity(), R.string.xs_no_save_permission);
            return;
        }
        if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
            ToastUtil.showToast(getActivity(), R.string.xs_no_save_permission);
            return;
        }
        PropEvent event = new PropEvent();
        event.pageName = "materialPage";
        event.type = "shoot";
        event.eventId = "click";
        CommonStatistics.logEvent(event);

        if (templateType == 2) {
            PropEvent event2 = new PropEvent();
            event2.pageName = "koukou";
            event2.type = "shoot";
            event2.eventId = "click";
            CommonStatistics.logEvent(event2);
        } else if (templateType == 1) {
            PropEvent event2 = new PropEvent();
            event2.pageName = "kadian";
            event2.type = "shoot";
            event2.eventId = "click";
            CommonStatistics.logEvent(event2);
        }
        imageUri = MediaSelectUtils.captureMedia(getActivity(),
                this.mediaType == 2 ? false : true);
    }

    private void onFloatingButtonClick(View v) {
        openCamera();
    }

    /**
     * Page 1 always rebuilds the adapter through showLocalMedia rather than appending.
     */
    private void loadFirstPage() {
        page = 1;
        MediaSelectUtils.loadMedia(activity, mediaType, page, PAGE_SIZE, list -> showLocalMedia(list));
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are handled; any other result is ignored here.
        if (requestCode == 10086 || requestCode == 10087) {
            // On success the captured uri, if any, is saved to the gallery and a finish event is
            // logged; otherwise the uri, possibly null, is passed to scanMediaFile.
            if (resultCode == Activity.RESULT_OK) {
                Logger.warnTagged(logTag, "onActivityResult: imageUri " + imageUri);
                if (imageUri != null) {
                    MediaSelectUtils.saveMediaToGallery(getActivity(), mediaType == 2 ? false : true,
                            imageUri);
                }
                PropEvent event = new PropEvent();
                event.pageName = "materialPage";
                event.type = "shoot";
                event.eventId = "finish";
                CommonStatistics.logEvent(event);
            } else {
                MediaSelectUtils.scanMediaFile(imageUri);
            }
        }
    }

    /**
     * The base onAttach sets activity and host first; selection changes are forwarded only when
     * the activity implements MediaSelectionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MediaSelectionListener) {
            selectionListener = (MediaSelectionListener) context;
        }
    }

    /**
     * mediaAdapter and dataLoaded outlive the view, while the scroll listener and event bus
     * registration are tied to it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null && scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        EventBusUtils.unregister(this);
    }

    /**
     * Rebinds all visible items whenever the fragment resumes, such as after returning from the
     * camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    MediaAdapter mediaAdapter;

    /**
     * For a non-zero mediaType in SelectMediaActivity, the passed list is replaced by the
     * activity's full list. Adapter data is filtered by from and the other list by this fragment's
     * mediaType, then each merged entity of the matching type, or every one for type 0, is
     * animated at its grid point. layoutManager is set together with the adapter, so the adapter
     * check also covers it.
     */
    public void markSelectedMedia(List<MediaEntity> listOfOther, int from) {
        if (this.mediaType != 0) {
            if (this.activity instanceof SelectMediaActivity) {
                listOfOther = ((SelectMediaActivity) this.activity).getAllMediaEntities();
            }
        }

        if (isAdded() && mediaAdapter != null && mediaAdapter.getData() != null) {
            List<MediaEntity> list = mergeMediaLists(filterByType(mediaAdapter.getData(), from),
                    filterByType(listOfOther, this.mediaType), from);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == this.mediaType || this.mediaType == 0) {
                    final Point point = mediaAdapter.getItemPoint(allMediaList, list.get(i));
                    mediaAdapter.animateSelect(layoutManager.findViewByPosition(mediaAdapter.findPosition(allMediaList, list.get(i))), point.x, point.y, true);
                }
            }
        }
    }

    public void setClipAddListener(MediaEventListener onClipAddListener) {
        this.clipAddListener = onClipAddListener;
    }


    /**
     * An exception from the framework, such as when the fragment is already added, is printed and
     * swallowed, so that state is simply not applied.
     */
    @Override
    public void setInitialSavedState(@Nullable Fragment.SavedState state) {
        try {
            super.setInitialSavedState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread; removes the selection mark for the event's path when an
     * adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCancelSelect(MediaSelectEvent event) {
        if (event != null && AppUtils.isContextValid(getActivity()) && mediaAdapter != null) {
            mediaAdapter.unselect(event.getSelectedPath());
        }
    }

    /**
     * mediaType 0 accepts every change; otherwise a video event passes only when mediaType is 2
     * and a non-video event only when it is not, e.g. mediaType 1 ignores a video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMediaChange(MediaChangeEvent event) {
        if (event == null || !AppUtils.isContextValid(getActivity())) {

            return;
        }

        if (this.mediaType != 0) {
            if (event.isVideo() != (this.mediaType == 2)) {

                return;
            }
        }

        // Nothing is inserted until clipAddListener has been set.
        if (mediaAdapter != null && recyclerView != null && clipAddListener != null &&
                event.mediaEntity != null) {
            // Scrolls to the top only when the adapter reports that it inserted the entity.
            if (mediaAdapter.insertIfNeeded(event.mediaEntity)) {
                recyclerView.scrollToPosition(0);
            }
            if (this.clipAddListener.onFilter(this)) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(0);

                if (viewHolder instanceof MediaAdapter.MediaViewHolder) {
                    MediaAdapter.MediaViewHolder holder = (MediaAdapter.MediaViewHolder) viewHolder;
                    // The select view's current visibility is passed on so the refreshed first
                    // item keeps its selected look.
                    boolean showSelectView = holder.getSelectView() != null && holder.getSelectView().getVisibility() == View.VISIBLE;

                    mediaAdapter.updateItem(clipAddListener, event.mediaEntity, 0, showSelectView);
                }
            }
        }
    }

    /**
     * Runs before initView. A bundle lacking a key gives 0 for media_type and TemplateType, so
     * templateType keeps its initial 1 only when there are no arguments at all.
     */
    @Override
    protected void readArguments(Bundle args) {
        if (args != null) {

            mediaType = args.getInt("media_type");
            templateType = args.getInt("TemplateType");
            limitMediaCountMax = args.getInt("limitMediaCountMax", -1);
            clickType = args.getInt("clickType", 0);
            showBottomMenu = args.getBoolean("showBottomMenu", true);
        }
    }

    /**
     * Null until the first page has been shown.
     */
    public MediaAdapter getMediaAdapter() {
        return mediaAdapter;
    }
}
