/*
 * Shows a vertical pager of video templates for one channel and plays the preview of the selected
 * page, using a single VideoPlayer that is moved into each page's container. Templates come from
 * TemplateCache or, when it has none, from TemplateListViewModel. bindTemplateList fills the
 * adapter, records each preview URL's index in the shared countByKey map and scrolls to the
 * requested template. A proxy server serves previews through a cache and calls back here, through
 * countByKey and the adapter data, to pick which URL to preload next. Lifecycle events attach,
 * pause, resume and finally release the player and proxy, while TemplateDetailViewModel runs
 * template downloads whose status redraws the playing page's button.
 */
package com.syridor.template.detail.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.statistics.PropEvent;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.common.EventBusUtils;
import com.syridor.live.support.ResultCallback2;
import com.syridor.live.support.PlayerFactory;
import com.syridor.live.support.VideoPlayer;
import com.syridor.live.support.NetworkChecker;
import com.syridor.live.support.ToastUtil;
import com.syridor.live.support.ReceiverGroupImpl;
import com.syridor.live.support.VideoStateListener;
import com.syridor.live.support.TemplateCache;
import com.syridor.live.support.TemplateListViewModel;
import com.syridor.live.support.VideoDataSource;
import com.syridor.live.support.PlaybackEventListener;
import com.syridor.sharelib.views.ShareDialog;
import com.syridor.sharelib.views.ChainedShareCallback;
import com.syridor.sharelib.views.ShareBuilder;
import com.syridor.sharelib.views.ShareMedia;
import com.syridor.sharelib.views.ShareManager;
import com.syridor.sharelib.views.ShareContent;
import com.syridor.template.R;
import com.syridor.template.candy.bean.BaseXsEntity;
import com.syridor.template.candy.bean.TemplateListEvent;
import com.syridor.template.candy.bean.TemplatePositionEvent;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.detail.bean.DetailShareInfo;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.syridor.template.detail.video.view.VideoLayoutManager;
import com.syridor.template.detail.video.view.PageChangeListener;
import com.syridor.template.player.cover.PlayerCoverProvider;
import com.syridor.videocache.VideoProxyManager;
import com.syridor.videocache.CacheRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as the player, event and state listener, registered and unregistered together in
 * togglePlayer; of these callbacks only onResult does any work.
 */
public class TemplateDetailActivity extends BaseActivity implements VideoPlayer.VideoPlayerListener, PlaybackEventListener, ResultCallback2, VideoStateListener {

    private static final String TAG = "XsDetailTemplateActivity";
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TemplateDetailAdapter templateAdapter;
    private VideoLayoutManager layoutManager;
    private VideoPlayer player;
    /**
     * playerAttached makes attachPlayer and detachPlayer idempotent; needRefresh is set after a
     * finished download and makes the next ON_RESUME restart playback instead of resuming it.
     */
    private boolean playerAttached = false, needRefresh;
    /**
     * 当前显示的 item 下标
     */
    private int currentPosition = -1;
    /**
     * 播放的item的下标
     */
    private int playingPosition = -1, currentTemplateId = -1;
    private TemplateListViewModel listViewModel;
    /**
     * Both come from intent extras or saved state and default to 0; templateId picks the initial
     * page in bindTemplateList.
     */
    private int channelId = 0, templateId = 0;
    private TemplateDetailViewModel detailViewModel;
    /**
     * Template whose preview is playing; read by playVideoOnView for the URL and id and by
     * getCoverUrl for the placeholder image.
     */
    private XsTemplateEntity currentEntity;
    /**
     * Cover view of the page last passed to playVideoOnView; onResult fades it out and showCover
     * hands it to the guide.
     */
    private View coverView;
    /**
     * Only restored from saved state, otherwise 0; used only for the first network load when the
     * cache has no list.
     */
    private int page;

    /**
     * One player serves the whole activity; pages never get their own player, they only lend their
     * container to it.
     */
    public TemplateDetailActivity() {
        player = new VideoPlayer();
    }

    /**
     * Called by the layout manager on each page change. A repeat of the current page does nothing.
     * A new template page starts playback there, while a non-template item pauses the player and
     * leaves playingPosition unchanged. Example: playing 3, user swipes to a non-template item at
     * 4, so the player pauses; swiping back to 3 hits the last branch and resumes without
     * reloading.
     */
    private void onVideoPageSelected(int position, View child) {
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        if (playingPosition != position) {
            BaseXsEntity entity = templateAdapter.getItem(position);
            if (entity instanceof XsTemplateEntity) {
                PropEvent event = new PropEvent();
                event.pageName = "all";
                event.type = "finger";
                event.eventId = "scroll";
                CommonStatistics.logEvent(event);
                event = new PropEvent();
                event.pageName = "all";
                event.eventId = "show";
                CommonStatistics.logEvent(event);
                event = new PropEvent();
                event.pageName = "all";
                event.eventId = "click";
                CommonStatistics.logEvent(event);
                playingPosition = position;
                currentEntity = (XsTemplateEntity) entity;
                playVideoOnView(child);
                // currentTemplateId was just refreshed by playVideoOnView, so the posted event
                // carries the new page's template id.
                EventBusUtils.post(new TemplatePositionEvent(currentTemplateId));
            } else {
                player.pause();
            }
        } else {
            player.resume();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.xs_activity_detail_template;
    }

    @Override
    protected boolean isTransparentBar() {
        return false;
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // 添加Activity之间跳转的动画
        getWindow().setEnterTransition(new Fade().setDuration(80));
        // Both fades are put on the window before super.onCreate runs, so they are in place for
        // the scene transition started by startActivity.
        getWindow().setExitTransition(new Fade().setDuration(80));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ads cached for this channel are dropped with the activity.
        TemplateCache.getInstance().releaseAds(channelId);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The page is read from TemplateCache at save time so a recreated activity loads the
            // page that was being viewed, not the first one.
            outState.putInt("channel_id", channelId);
            outState.putInt("template_id", templateId);
            outState.putInt("page", TemplateCache.getInstance().getCurPage(channelId));
        }
    }

    /**
     * Order matters: the view models must exist before initViews gives detailViewModel to the
     * adapter, and initViews must run before initData because bindTemplateList uses the adapter
     * and layout manager.
     */
    @Override
    protected void initView(@androidx.annotation.Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            channelId = savedInstanceState.getInt("channel_id");
            templateId = savedInstanceState.getInt("template_id");
            page = savedInstanceState.getInt("page");
        } else {
            channelId = getIntent().getIntExtra("channel_id", 0);
            templateId = getIntent().getIntExtra("template_id", 0);
        }
        recyclerView = findViewById(R.id.recycler_detail_template);
        backButton = findViewById(R.id.back_detail_template);
        detailViewModel = new ViewModelProvider(this).get(TemplateDetailViewModel.class);
        listViewModel = new ViewModelProvider(this).get(TemplateListViewModel.class);
        detailViewModel.restoreDownloadedTemplates();
        observeLifecycle();
        initViews();
        initData();
        observeCurrentEntity();
    }

    /**
     * The proxy listener is registered before any binding so the first playback can already be
     * served and preloaded through it.
     */
    private void initData() {
        registerCacheListener();
        List<BaseXsEntity> list = TemplateCache.getInstance().getTemplates(channelId);
        if (list != null) {
            bindTemplateList(list);
        } else {
            // loadType 1 makes onTemplateListChanged bind the whole result; with a cached list
            // loadType stays 0 and later non-empty results are ignored there.
            loadType = 1;
            listViewModel.loadTemplates(channelId, loadType, page);
        }
        Logger.printObjectTagged(TAG, "initData mChannelId : " + channelId + " mTemplateId :" + templateId);
        // Observed on both paths, so load-more results also arrive through onTemplateListChanged.
        listViewModel.templateListLiveData.observe(this, mList -> onTemplateListChanged(mList));
    }

    /**
     * Does nothing when the fragment's context is no longer valid; the scene transition bundle is
     * built from the fragment's activity.
     */
    public static void startActivity(Fragment fragment, int mChannelId, int mTemplateId) {
        if (!AppUtils.isContextValid(fragment.getContext())) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), TemplateDetailActivity.class);
        intent.putExtra("channel_id", mChannelId);
        intent.putExtra("template_id", mTemplateId);
        fragment.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.getActivity()).toBundle());
    }

    /**
     * @param mList 模板列表
     */
    private void bindTemplateList(List<BaseXsEntity> mList) {
        // selectId starts at 0, so if no entry matches templateId the first page is shown; if
        // several match, the last one wins.
        int selectId = 0;
        if (mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            BaseXsEntity entity = mList.get(i);
            if (entity instanceof XsTemplateEntity) {
                XsTemplateEntity templateEntity = (XsTemplateEntity) entity;
                // Maps preview URL to list index for the proxy callbacks; two entries with the
                // same URL keep the later index.
                TemplateCache.getInstance().countByKey.put(templateEntity.previewMp4, i);
                if (templateEntity.getTemplateId() == templateId) {
                    selectId = i;
                    currentEntity = templateEntity;
                }
            }
        }
        templateAdapter.setNewInstance(mList);
        // playingPosition is set to selectId right away, so when the layout manager later reports
        // this page, onVideoPageSelected resumes rather than restarting the video.
        layoutManager.scrollToPosition(selectId);
        playingPosition = selectId;
        // Posted so the scroll has been laid out before getCurrentView is asked for the selected
        // page's view.
        recyclerView.post(() -> playCurrentPage());
    }

    /**
     * URL预加载地址
     */
    private void registerCacheListener() {
        // Skipped when the activity is no longer valid; the proxy then starts without these
        // callbacks.
        if (!AppUtils.isActivityValid(this)) {
            return;
        }
        VideoProxyManager.getInstance(this).startProxyServer(new CacheRequestListener() {

            // Given the URL being served, returns the preview URL of the item after it. Example: a
            // URL at index 5 with currentPosition 5 yields the preview at index 6; if index 6 is
            // not a template, getNextVideoUrl returns "ad" and the method ends with null.
            @Override
            public String getPreloadUrl(String url) {
                if (!TextUtils.isEmpty(url)) {
                    Integer integer = TemplateCache.getInstance().countByKey.get(url);
                    if (integer == null) {
                        return null;
                    }
                    // 位于当前显示位置之前的资源不预加载
                    if (integer < currentPosition) {
                        // URLs behind the visible page get no preload.
                        return null;
                    }
                    String url1 = getNextVideoUrl(integer);
                    if (!TextUtils.equals(url1, "ad")) {
                        return url1;
                    }
                    getNextVideoUrl(integer + 1);
                }
                return null;
            }

            // Finds the list index for a URL: first from countByKey, then by scanning the
            // channel's cached list, and otherwise falls back to currentPosition.
            @Override
            public long getUrlPosition(String url) {
                if (!TextUtils.isEmpty(url)) {
                    int position = -100;
                    if (TemplateCache.getInstance().countByKey.containsKey(url)) {
                        position = TemplateCache.getInstance().countByKey.get(url);
                    }
                    // -100 marks "not in countByKey"; a real index is returned at once.
                    if (position != -100) {
                        Logger.printObject("模板详情页：当前缓存位置" + position);
                        return position;
                    }
                    List<BaseXsEntity> templates = TemplateCache.getInstance().getTemplates(channelId);
                    if (templates == null) {
                        Logger.printObject("模板详情页：当前位置" + position);
                        return currentPosition;
                    }
                    for (int i = 0; i < templates.size(); i++) {
                        BaseXsEntity entity = templates.get(i);
                        if (entity instanceof XsTemplateEntity) {
                            if (TextUtils.equals(((XsTemplateEntity) entity).previewMp4, url)) {
                                Logger.printObject("模板详情页：当前索引位置" + i);
                                return i;
                            }
                        }
                    }
                }
                return currentPosition;
            }

            @Override
            public int getPreloadCount() {
                return 2;
            }
        });
    }

    /**
     * 初始化 view
     */
    private void initViews() {
        backButton.setOnClickListener(view -> onBackClicked(view));

        // adapter
        templateAdapter = new TemplateDetailAdapter(null);
        templateAdapter.setViewModel(detailViewModel);
        // Load-more fires when two items remain before the end of the list.
        templateAdapter.getLoadMoreModule().setPreLoadNumber(2);
        // No off-screen item views are cached, so each page leaving the screen is recycled instead
        // of kept with its video container.
        recyclerView.setItemViewCacheSize(0);
        // All item animation durations are set to 0 so list updates appear without animation under
        // a full-screen pager.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setMoveDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setAddDuration(0);
        }

        // layout manager
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        // recycler
        recyclerView.setAdapter(templateAdapter);

        // 子控件点击
        templateAdapter.addChildClickViewIds(R.id.template_buttonLayout, R.id.shareView);
        templateAdapter.setOnItemChildClickListener(
                (adapter, view, position) -> onItemChildClicked(adapter, view, position));

        templateAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadMoreTemplates());

        // Page-show event, logged once when the views are built.
        PropEvent event = new PropEvent();
        event.pageName = "modelPage";
        event.eventId = "show";
        CommonStatistics.logEvent(event);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The detail guide is dismissed as soon as the user starts dragging.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && detailViewModel != null) {
                    detailViewModel.dismissDetailGuide();
                }
            }

        });
    }

    /**
     * Builds the pager that decides which page is current and reports page selection and release.
     */
    private VideoLayoutManager createLayoutManager() {
        VideoLayoutManager layoutManager = new VideoLayoutManager(this);
        layoutManager.setRecycleChildrenOnDetach(true);
        // Footer visibility changes are received but ignored.
        layoutManager.getFooterController().setOnShowFooterListener((showFooter) -> {
        });
        layoutManager.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position, @NotNull View view, boolean isBottom) {
                // Any running download is released before the new page is handled.
                detailViewModel.releaseDownload();
                onVideoPageSelected(position, view);
            }

            @Override
            public void onInitComplete(int position, @NotNull View view) {
            }

            @Override
            public void onPageRelease(int position, @NotNull View view, boolean isNext) {
                // A released page gets its cover back fully opaque, so when it is shown again the
                // cover stays until playback fades it out.
                View coverView = view.findViewById(R.id.coverView);
                if (coverView != null) {
                    coverView.setVisibility(View.VISIBLE);
                    coverView.setAlpha(1f);
                }
            }
        });
        return layoutManager;
    }

    /**
     * 返回键
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * 播放当前页
     */
    private void playCurrentPage() {
        playVideoOnView(layoutManager.getCurrentView());
    }

    /**
     * 播放视频
     */
    private void playVideoOnView(View view) {
        // Needs both a current entity and a page view, otherwise nothing is played.
        if (currentEntity == null || view == null) {
            return;
        }
        // Queued before coverView is reassigned, but it runs later, so showCover sees this page's
        // cover.
        postShowCover();
        coverView = view.findViewById(R.id.coverView);
        currentTemplateId = currentEntity.getTemplateId();
        FrameLayout container = view.findViewById(R.id.videoLayout);
        // On first playback the receiver group does not exist yet, so togglePlayer(true) registers
        // the listeners and creates it.
        if (player.getReceiverGroup() == null) {
            togglePlayer(true);
        }
        player.attachContainer(container);
        player.bindHost(this);
        String proxyUrl = VideoProxyManager.getInstance(this).getProxyUrl(currentEntity.previewMp4);
        // Receivers get "network_resource" true only when the proxied URL is not yet cached.
        boolean cached = VideoProxyManager.getInstance(this).isCachedUrl(proxyUrl);
        if (player != null && player.getReceiverGroup() != null && player.getReceiverGroup().getGroupValues() != null) {
            player.getReceiverGroup().getGroupValues().putBoolean("network_resource", !cached);
        }
        // Previews loop until the page changes or the activity pauses.
        player.setLooping(true);
        VideoDataSource dataSource = new VideoDataSource(proxyUrl);
        player.play(dataSource);
        // Preloading of the following pages is triggered after playback has started.
        VideoProxyManager.getInstance(this).preloadOnAddPage();
    }

    /**
     * Defers showCover through BaseActivity's post so it runs after the current call finishes.
     */
    private void postShowCover() {
        post(new Runnable() {
            @Override
            public void run() {
                showCover();
            }
        });
    }

    /**
     * Returns the next item's preview URL, the marker "ad" when the next item is not a template,
     * and null for a null index, the last index or a null item. Example: with 10 items, index 9
     * gives null and index 3 gives item 4's preview or "ad".
     */
    private String getNextVideoUrl(Integer videoIndex) {
        if (videoIndex == null) {
            return null;
        }
        if (videoIndex < templateAdapter.getData().size() - 1) {
            BaseXsEntity preEntity = templateAdapter.getItem(videoIndex + 1);
            if (preEntity != null) {
                if (preEntity instanceof XsTemplateEntity) {
                    Logger.printObject("模板详情页：下一个视频位置" + (videoIndex + 1));
                    return ((XsTemplateEntity) preEntity).previewMp4;
                } else {
                    return "ad";
                }
            }
        }
        return null;
    }

    /**
     * 收到 -99015 事件时淡出封面
     */
    @Override
    public void onResult(int eventCode, Bundle bundle) {
        // Only event -99015 is handled: the cover fades from 1 to 0 over 100 ms.
        if (eventCode == -99015) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(coverView, "alpha", 1f, 0f).setDuration(100);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After hiding, alpha goes back to 1 so a later onPageRelease shows the cover
                    // fully opaque again.
                    coverView.setVisibility(View.GONE);
                    coverView.setAlpha(1f);
                }
            });
        }
    }

    @Override
    public void onPlayerReset() {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    /**
     * 1 means a first full load, 2 a load-more; onTemplateListChanged picks its branch from it.
     */
    private int loadType;

    /**
     * 加载更多
     */
    private void loadMoreTemplates() {
        // Without a network, a toast is shown and no request is made.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            showToastRes(R.string.common_network_failed);
            return;
        }
        if (listViewModel != null) {
            // Set before the request so the result is treated as a load-more.
            loadType = 2;
            listViewModel.loadNextPage(channelId, 2);
        }
    }

    /**
     * 模板列表改变
     */
    private void onTemplateListChanged(List mList) {
        // Non-empty results rebind the list for loadType 1, or end the load-more and post
        // TemplateListEvent for loadType 2.
        if (mList != null && !mList.isEmpty()) {
            if (loadType == 1) {
                // RecyclerView & Player
                bindTemplateList(mList);
            } else if (loadType == 2) {
                templateAdapter.getLoadMoreModule().loadMoreComplete();
                EventBusUtils.post(new TemplateListEvent());
            }
        } else {
            // For load-more, null marks a failure and an empty list marks the end; for any other
            // loadType the adapter is emptied.
            if (loadType == 2) {
                if (mList == null) {
                    templateAdapter.getLoadMoreModule().loadMoreFail();
                } else {
                    templateAdapter.getLoadMoreModule().loadMoreEnd();
                }
            } else {
                // 空页面
                templateAdapter.setNewInstance(new ArrayList<>());
            }
        }
    }

    /**
     * Returns the last played template id to the caller, or -1 if nothing was played.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("template_id", currentTemplateId);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * 子控件点击
     *
     * @param adapter  adapter
     * @param view     view
     * @param position position
     */
    private void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter data directly.
        if (templateAdapter == null || templateAdapter.getData() == null) {
            return;
        }
        BaseXsEntity entity = templateAdapter.getData().get(position);
        if (entity instanceof XsTemplateEntity) {
            XsTemplateEntity templateEntity = (XsTemplateEntity) entity;
            if (view.getId() == R.id.template_buttonLayout) {
                // The view with id template_buttonLayout must be a ShimmerFrameLayout, or this
                // cast throws.
                ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) view;
                shimmerFrameLayout.stopShimmer();
                if (detailViewModel != null) {
                    detailViewModel.dismissDetailGuide();
                }
                onMakeSameClicked(templateEntity);
            } else if (view.getId() == R.id.shareView) {
                showShareDialog(templateEntity.shareInfo);
            }
        }
    }

    private void showCover() {
        if (detailViewModel != null) {
            detailViewModel.toggleDetailGuide(coverView);
        }
    }

    /**
     * 模板跟随
     *
     * @param entity 模板
     */
    private void onMakeSameClicked(XsTemplateEntity entity) {
        // Logs two click events, then starts the download; progress comes back through
        // downloadStatusLiveData into onDownloadStatusChanged.
        if (entity == null) {
            return;
        }
        if (detailViewModel == null) {
            return;
        }
        PropEvent event = new PropEvent();
        event.pageName = "all";
        event.type = "make";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
        event = new PropEvent();
        event.pageName = "modelPage";
        event.type = "make";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
        detailViewModel.downloadTemplate(this, entity);
    }

    /**
     * Needs share info and a valid activity; the chosen share type is passed on to shareTo.
     */
    private void showShareDialog(DetailShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        if (!AppUtils.isActivityValid(this)) {
            return;
        }
        PropEvent event = new PropEvent();
        event.pageName = "modelPage";
        event.type = "share";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
        ShareBuilder builder = new ShareBuilder();
        builder.setActivity(this)
                .setClickCallback(shareTo -> {
                    shareTo(shareInfo, shareTo);
                });
        ShareDialog dialog = builder.build();
        // The dialog is shown only when it has at least one share target.
        if (dialog != null && dialog.hasShareTargets()) {
            dialog.show();
        }
    }

    /**
     * @param shareInfo shareInfo 分享内容信息
     * @param type      分享类型
     */
    private void shareTo(final DetailShareInfo shareInfo, int type) {
        // Builds the share content from the template's title, description, picture and URL and
        // sends it through ShareManager with the given type.
        ShareContent shareContent = new ShareContent();
        shareContent.setActivity(this)
                .setTitle(shareInfo.getTitle())
                .setContent(shareInfo.getDesc())
                .setImageUrl(shareInfo.getPic())
                .setShareType(0)
                .setUrl(shareInfo.getUrl())
                .setCallback(new ChainedShareCallback() {
                    // Only failures are logged here, as a sharePage event with status "fail".
                    @Override
                    public void onShareFailed(@Nullable ShareMedia media) {
                        super.onShareFailed(media);
                        PropEvent event = new PropEvent();
                        event.pageName = "sharePage";
                        event.type = "share";
                        event.eventId = "click";
                        event.status = "fail";
                        CommonStatistics.logEvent(event);
                    }
                });
        ShareManager.share(type, shareContent);
    }

    /**
     * A null entity means the download failed and only a toast is shown.
     */
    private void onDownloadStatusChanged(XsTemplateEntity templateEntity) {
        if (templateEntity == null) {
            ToastUtil.showToast(this, "下载失败，请稍后重试");
            return;
        }
        if (templateAdapter == null) {
            return;
        }
        // Updates the holder at playingPosition, not at the entity's own index; if that page is
        // not laid out the holder is null and no button is updated.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(
                playingPosition);
        if (holder instanceof BaseViewHolder) {
            updateDownloadButton((BaseViewHolder) holder, templateEntity);
        }
        // Status 4 hands the template to useTemplate and sets needRefresh, so playback restarts on
        // the next ON_RESUME.
        if (templateEntity.downloadStatus == 4) {
            if (detailViewModel != null) {
                detailViewModel.useTemplate(this, templateEntity);
                needRefresh = true;
            }
        }
    }

    /**
     * Maps downloadStatus to the button text and progress bar. Example: status 3 with
     * downloadProgress 45 sets the bar to 45 and the text to the formatted string plus "%";
     * unknown statuses reset to the default label with an empty bar.
     */
    private void updateDownloadButton(BaseViewHolder baseViewHolder, XsTemplateEntity templateEntity) {
        if (templateEntity == null) {
            return;
        }
        ProgressBar progressBar = baseViewHolder.getView(R.id.template_progressView);
        switch (templateEntity.downloadStatus) {
            case 1:
                baseViewHolder.setText(R.id.template_textMakeSame, "开始下载");
                break;
            case 2:
                baseViewHolder.setText(R.id.template_textMakeSame, "正在连接中");
                break;
            case 3:
                progressBar.setProgress(templateEntity.downloadProgress);
                String text = getString(R.string.xs_download_progress, templateEntity.downloadProgress);
                baseViewHolder.setText(R.id.template_textMakeSame, text + "%");
                break;
            // A failure event is logged each time a status-6 entity is drawn.
            case 6:
                progressBar.setProgress(0);
                baseViewHolder.setText(R.id.template_textMakeSame, "下载失败，点击重试");
                PropEvent event = new PropEvent();
                event.pageName = "all";
                event.type = "model";
                event.eventId = "download";
                event.status = "fail";
                CommonStatistics.logEvent(event);
                break;
            default:
                progressBar.setProgress(0);
                baseViewHolder.setText(R.id.template_textMakeSame, R.string.xs_make_same);
                break;
        }
    }

    /**
     * Unregisters listeners and clears the receiver group only if attached, so ON_PAUSE followed
     * by ON_DESTROY detaches once.
     */
    private void detachPlayer() {
        if (playerAttached) {
            playerAttached = false;
            togglePlayer(false);
        }
    }

    private void resumePlayer() {
        player.resume();
    }

    private void pausePlayer() {
        player.pause();
    }

    /**
     * The container is detached before stop and destroy, so no page view keeps the player's
     * surface.
     */
    private void releasePlayer() {
        player.attachContainer(null);
        player.stop();
        player.destroy();
    }

    /**
     * 注册或注销 player 的回调事件
     *
     * @param openEvent true 注册，false 注销
     */
    private void togglePlayer(boolean openEvent) {
        // true registers all three listeners and creates or refreshes the receiver group; false
        // unregisters them and clears the group's values and receivers but keeps the group object.
        if (openEvent) {
            player.registerPlayerListener(this);
            player.registerEventListener(this);
            player.registerStateListener(this);
            if (player.getReceiverGroup() == null) {
                // The cover receiver gets a supplier, so it reads getCoverUrl when it needs it and
                // follows currentEntity as pages change.
                ReceiverGroupImpl receiverGroup = PlayerFactory.getInstance().createReceiverGroup(AppUtils.getApplication());
                // 占位图
                receiverGroup.addReceiver("key_xs_pace_holder_cover",
                        new PlayerCoverProvider(this, () -> getCoverUrl()));
                player.setReceiverGroup(receiverGroup);
            } else {
                PlayerFactory.getInstance().updateReceiverGroup(this, player.getReceiverGroup());
            }
        } else {
            // After this the group still exists, so the next attach goes through
            // updateReceiverGroup instead of creating a new group.
            player.unregisterPlayerListener(this);
            player.unregisterEventListener(this);
            player.unregisterStateListener(this);
            if (player.getReceiverGroup() != null) {
                if (player.getReceiverGroup().getGroupValues() != null) {
                    player.getReceiverGroup().getGroupValues().clear();
                }
                player.getReceiverGroup().clearReceivers();
            }
        }
    }

    /**
     * Guarded by playerAttached, so ON_CREATE and the following ON_RESUME register the listeners
     * only once.
     */
    private void attachPlayer() {
        if (!playerAttached) {
            playerAttached = true;
            togglePlayer(true);
        }
    }

    /**
     * Empty string until a template has been chosen.
     */
    private String getCoverUrl() {
        if (currentEntity != null) {
            return currentEntity.previewPic;
        }
        return "";
    }

    /**
     * 监听生命周期
     */
    private void observeLifecycle() {
        // The activity's lifecycle events all go to onLifecycleEvent.
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> onLifecycleEvent(source, event));
    }

    /**
     * @param source Activity lifecycle owner
     * @param event  生命周期事件
     */
    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        // ON_RESUME restarts proxy loading and reattaches the player; ON_PAUSE pauses loading and
        // playback; ON_DESTROY releases the player, downloads and proxy server.
        switch (event) {
            case ON_RESUME:
                VideoProxyManager.getInstance(TemplateDetailActivity.this).resumeLoad();
                attachPlayer();
                // After a finished download the current page is stopped and replayed from the
                // start rather than resumed.
                if (needRefresh) {
                    needRefresh = false;
                    player.attachContainer(null);
                    player.stop();
                    playVideoOnView(layoutManager.getCurrentView());
                } else if (playingPosition == currentPosition || currentPosition == -1 || playingPosition == -1) {
                    // Resumes only when the shown page is the playing one or either position is
                    // still -1; a non-template page stays paused.
                    resumePlayer();
                }
                break;
            case ON_PAUSE:
                // Proxy loading pauses before the player so no preload runs in the background.
                VideoProxyManager.getInstance(TemplateDetailActivity.this).pauseLoad();
                detachPlayer();
                pausePlayer();
                break;
            case ON_DESTROY:
                // Detach runs first so listeners are removed before the player is destroyed.
                detachPlayer();
                releasePlayer();
                detailViewModel.releaseDownload();
                VideoProxyManager.getInstance(TemplateDetailActivity.this).shutdown();
                break;
            // Registers the player's listeners as soon as the activity is created.
            case ON_CREATE:
                attachPlayer();
                break;
            case ON_ANY:
                break;
        }
    }

    /**
     * 观察模板下载状态
     */
    private void observeCurrentEntity() {
        // Each download status change from the view model is passed to onDownloadStatusChanged.
        detailViewModel.downloadStatusLiveData.observe(this, entity -> onDownloadStatusChanged(entity));
    }
}
