/*
 * Drives a sign-in tab: it loads sign data through SignTabViewModel, switches between a
 * loading/error panel and the content panel, and fills in the notice, banner, clock-in button,
 * calendar reminder button and a template preview video. Data reaches the views through LiveData
 * observers (onSignDataChanged, onSignResult, onReminderStateChanged, onTemplateLoaded), while
 * clicks and scrolling call back into the two view models or start the player. A lifecycle
 * observer and onHiddenChanged bind, pause, resume and finally release the one VideoPlayer, with
 * pageActive keeping binding and unbinding paired. One-time guides (a popup above the make button
 * followed by a looping Lottie hand, and a calendar popup) are gated by boolean flags stored
 * through PrefsUtil.
 */
package com.syridor.sign.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.syridor.base.application.BaseFragment;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.common.DateUtils2;
import com.syridor.common.Logger;
import com.syridor.live.support.PlaybackEventListener;
import com.syridor.live.support.PlayerFactory;
import com.syridor.live.support.ReceiverGroupImpl;
import com.syridor.live.support.ResultCallback2;
import com.syridor.live.support.ScreenUtils;
import com.syridor.live.support.ToastUtil;
import com.syridor.live.support.VideoPlayer;
import com.syridor.live.support.VideoDataSource;
import com.syridor.live.support.VideoStateListener;
import com.syridor.live.support.ImageLoader;
import com.syridor.live.support.DensityUtil2;
import com.syridor.live.support.PrefsUtil;
import com.syridor.sign.R;
import com.syridor.sign.api.AllSignData;
import com.syridor.sign.api.SignInfo;
import com.syridor.sign.award.LotteryActivity;
import com.syridor.template.candy.bean.BaseXsEntity;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.detail.video.TemplateDetailViewModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.syridor.template.player.cover.PlayerCoverProvider;
import com.syridor.video.widget.ArrowDirection;
import com.syridor.video.widget.BubbleLayout;

import java.util.HashMap;

/**
 * 签到Tab
 */
@Route(path = "/sign/fragment")
public class SignFragment extends BaseFragment implements VideoPlayer.VideoPlayerListener,
        ResultCallback2, VideoStateListener, PlaybackEventListener {

    private View contentLayout;
    private View errorLayout;
    private View errorRetry;
    private ProgressBar errorLoading;
    private TextView noticeText;
    private View noticeLayout;
    private View errorContent;
    private View clockInLayout;
    private TextView goClockInButton;
    private TextView openReminderButton;
    private ImageView bannerImage;
    private SignView signView;
    private SmartRefreshLayout refreshLayout;
    private TextView tabTitleText;
    private ImageView playButton;
    private ImageView coverView;
    private ShimmerFrameLayout buttonLayout;
    private ProgressBar progressView;
    private TextView makeButton;
    private FrameLayout videoLayout;
    private TextView calendarTitle;
    private LottieAnimationView handGuide;
    private NestedScrollView contentScrollView;

    /**
     * Created once per fragment instance in the initializer below and reused across pause and
     * resume; only the ON_DESTROY path stops and destroys it.
     */
    private VideoPlayer videoPlayer;
    private SignTabViewModel signViewModel;
    private TemplateDetailViewModel templateModel;
    /**
     * Set only from onSignDataChanged with non-null data, so click, guide and player code checks
     * it for null until the first load succeeds; a later failed load leaves the previous value in
     * place.
     */
    private AllSignData signData;
    private boolean visible;
    // 是否由用户点击开启日历提醒
    private boolean reminderAdded;
    // 是否是默认滑动下去，自动播放视频
    private boolean autoPlayPending = true;
    /**
     * Copied from the "scroll" argument in initViews and cleared by scrollToGuide on its first
     * successful run, so the automatic scroll happens at most once.
     */
    private boolean autoScroll;
    // 播放器是否激活
    private boolean pageActive;

    /**
     * scrollNow is read in initViews; when true the page scrolls to the clock-in area once the
     * content is shown, after a 300 ms delay.
     */
    public static SignFragment newInstance(boolean scrollNow) {
        SignFragment fragment = new SignFragment();
        Bundle args = new Bundle();
        args.putBoolean("scroll", scrollNow);
        fragment.setArguments(args);
        return fragment;
    }

    {
        // visible starts true so the first ON_RESUME is treated as a visible page before any
        // onHiddenChanged call arrives.
        visible = true;
        videoPlayer = new VideoPlayer();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.sign_fragment;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Without arguments (an instance not built by newInstance) autoScroll keeps its default
        // false.
        if (getArguments() != null) {
            autoScroll = getArguments().getBoolean("scroll");
        }
        bindViews();
        bindListeners();
        // ViewModel相关逻辑
        signViewModel = new ViewModelProvider(getActivity()).get(SignTabViewModel.class);
        // signViewModel above comes from the activity's ViewModelProvider, so it is shared with
        // anything else asking that activity for it and outlives this fragment, while
        // templateModel belongs to this fragment only.
        templateModel = new ViewModelProvider(this).get(TemplateDetailViewModel.class);
        templateModel.restoreDownloadedTemplates();
        // The loading panel is shown before the request starts; it stays until onSignDataChanged
        // swaps in the content or error panel.
        showErrorLoading();
        signViewModel.loadSignData();
        observeViewModel();
        observeLifecycle();
        // 需要时自动滑动到打卡区域
        if (autoScroll) {
            // scrollToGuide returns early while the content panel is hidden, so this early post
            // usually does nothing on a fresh load; onSignDataChanged posts it again once data has
            // arrived.
            contentScrollView.postDelayed(this::scrollToGuide, 300L);
        }
    }

    private void observeLifecycle() {
        // Registering here still delivers the lifecycle events already passed, so ON_CREATE
        // reaches onLifecycleEvent even though initViews runs after creation.
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> onLifecycleEvent(source, event));
    }

    /**
     * Maps lifecycle events onto the player: bind on create and resume, unbind and pause on pause,
     * unbind and release on destroy; activatePlayer and deactivatePlayer ignore repeated calls
     * through pageActive.
     */
    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                // pageActive becomes true here even if setPlayerEnabled returns early because
                // signData is still null; in that case the listeners are bound later by
                // startVideoPlayback, which binds whenever no receiver group exists yet.
                activatePlayer();
                break;
            case ON_RESUME:
                if (visible) {
                    Logger.printObject("签到：页面onResume");
                    activatePlayer();
                    resumePlayer();
                    // Runs on every visible resume, so returning from template creation can
                    // complete today's clock-in; it does nothing unless shouldShowGuide matches
                    // the current template.
                    handleVideoFinished();
                }
                // 上次请求不在今天时，刷新签到数据
                if (!DateUtils2.isToday(PrefsUtil.getLong("sign_last_request_time", 0L))) {
                    Logger.printObject("签到：页面可见与上次请求时间不在同一天");
                    if (signViewModel != null) {
                        signViewModel.loadSignData();
                    }
                }
                break;
            case ON_PAUSE:
                // Unbinding before pausing removes this fragment's listeners first, so the pause
                // is not reported back to it.
                deactivatePlayer();
                pausePlayer();
                break;
            case ON_DESTROY:
                // The player is released here and never recreated, as videoPlayer is only assigned
                // in the instance initializer.
                deactivatePlayer();
                releasePlayer();
                break;
            default:
                break;
        }
    }

    // 绑定视图
    private void bindViews() {
        // 下拉刷新
        refreshLayout = rootView.findViewById(R.id.sign_smartRefreshLayout);
        // 错误布局
        errorLayout = rootView.findViewById(R.id.sign_error_layout);
        errorContent = rootView.findViewById(R.id.sign_error_content);
        errorRetry = rootView.findViewById(R.id.sign_error_retry);
        errorLoading = rootView.findViewById(R.id.sign_error_loading);
        contentLayout = rootView.findViewById(R.id.sign_content_layout);
        // 提示布局
        noticeLayout = rootView.findViewById(R.id.sign_tab_notice);
        noticeText = rootView.findViewById(R.id.notice_text);
        // 打卡布局
        clockInLayout = rootView.findViewById(R.id.sign_clock_in_layout);
        signView = rootView.findViewById(R.id.sign_sign_module);
        // 打卡按钮与提醒
        goClockInButton = rootView.findViewById(R.id.sign_go_clock_in);
        openReminderButton = rootView.findViewById(R.id.sign_go_open_reminder);
        bannerImage = rootView.findViewById(R.id.sign_banner_image);
        // Uses the same id as contentLayout, so contentLayout and contentScrollView refer to one
        // view.
        contentScrollView = rootView.findViewById(R.id.sign_content_layout);
        // 模板布局
        tabTitleText = rootView.findViewById(R.id.sign_layout_title);
        playButton = rootView.findViewById(R.id.sign_play_btn);
        coverView = rootView.findViewById(R.id.sign_coverView);
        buttonLayout = rootView.findViewById(R.id.sign_buttonLayout);
        progressView = rootView.findViewById(R.id.sign_progressView);
        makeButton = rootView.findViewById(R.id.sign_make_button);
        videoLayout = rootView.findViewById(R.id.sign_videoLayout);
        calendarTitle = rootView.findViewById(R.id.sign_calendar_title);
        // 手势引导布局
        handGuide = rootView.findViewById(R.id.sign_hand_guide);
    }

    // 绑定事件
    private void bindListeners() {
        // Must run after bindViews, since every listener is set on a field that bindViews fills.
        errorRetry.setOnClickListener(this::onRetryClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        openReminderButton.setOnClickListener(this::onReminderClick);
        goClockInButton.setOnClickListener(this::onClockInClick);
        bannerImage.setOnClickListener(this::onBannerClick);
        // The cast selects the NestedScrollView listener type so the five-argument
        // onContentScrolled reference fits.
        contentScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onContentScrolled);
        playButton.setOnClickListener(this::onPlayClick);
        buttonLayout.setOnClickListener(this::onMakeClick);
    }

    // 打卡视频制作完成后执行打卡
    private void handleVideoFinished() {
        // When the stored template id equals the current template's id, the page scrolls to the
        // top, the success event is logged and today is signed unless already signed.
        if (shouldShowGuide()) {
            contentScrollView.fullScroll(View.FOCUS_UP);
            // 统计上报
            PropEvent event = new PropEvent();
            event.pageName = "FuliPage";
            event.type = "zhufuVideo";
            event.status = "success";
            CommonStatistics.logEvent(event);
            // 执行打卡
            Logger.printObject("签到：打卡视频制作完成");
            if (signData == null || signViewModel == null) {
                return;
            }
            SignInfo info = signData.sign;
            if (info == null) {
                return;
            }
            // The stored template id is not cleared here, so every later resume passes
            // shouldShowGuide again; this check keeps those resumes from sending another sign
            // request once the reloaded data says today is signed.
            if (info.isTodaySigned()) {
                Logger.printObject("签到：今天已经签到，过滤重复请求");
                return;
            }
            // The result comes back through signResult to onSignResult, which shows a toast and
            // reloads the data.
            signViewModel.signToday();
            // 日历提醒引导
            boolean hasShowGuide = PrefsUtil.getBoolean("calendar_has_show_guide", false);
            // The calendar popup is offered only while its flag is unset; showCalendarGuide sets
            // the flag, and the 1 s delay lets the earlier scroll to the top run first.
            if (!hasShowGuide && contentScrollView != null) {
                contentScrollView.postDelayed(this::showCalendarGuideLater, 1000L);
            }
        } else {
            Logger.printObject("签到：打卡视频制作未完成");
        }
    }

    // 重新加载
    private void onRetryClick(View v) {
        // Shows the loading spinner again so repeated failures are visible as a new attempt
        // followed by the error panel.
        showErrorLoading();
        signViewModel.loadSignData();
    }

    // 下拉刷新
    private void onRefresh(RefreshLayout refresh) {
        // The pull-to-refresh spinner is stopped in onSignDataChanged, which runs on both success
        // and failure.
        signViewModel.loadSignData();
    }

    // 点击去开启，一键设置日历
    private void onReminderClick(View v) {
        // Set before the request so onReminderStateChanged can tell a user-started reminder from
        // other results and show its success toast only once.
        reminderAdded = true;
        signViewModel.addCalendarReminder(getActivity());
    }

    // 点击去打卡
    private void onClockInClick(View v) {
        if (signData == null || signData.sign == null) {
            return;
        }
        // Lottery takes priority: when canLottery is true the button opens LotteryActivity even if
        // today is already signed.
        if (signData.sign.canLottery()) {
            Logger.printObject("签到：满足抽奖条件去抽奖");
            startActivity(new Intent(getActivity(), LotteryActivity.class));
        } else {
            Logger.printObject("签到：去打卡");
            // Scrolls to the bottom where the template and make button are, then waits 300 ms so
            // the popup is positioned against the button's post-scroll location.
            contentScrollView.fullScroll(View.FOCUS_DOWN);
            contentScrollView.postDelayed(this::showSignGuideAfterScroll, 300L);
        }
        // 统计上报
        PropEvent event = new PropEvent();
        event.pageName = "FuliPage";
        event.type = "daka";
        event.eventId = "click";
        HashMap<String, String> map = new HashMap<>(2);
        // canLottery is evaluated again here, so the logged type matches the branch taken above
        // only if the sign data did not change in between.
        map.put("type", signData.sign.canLottery() ? "lottery" : "clockIn");
        CommonStatistics.logEventWithParams(event, map);
    }

    // 点击banner
    private void onBannerClick(View v) {
        // 统计上报
        PropEvent event = new PropEvent();
        event.pageName = "FuliPage";
        event.type = "banner";
        event.eventId = "click";
        CommonStatistics.logEvent(event);

        // The banner always opens the lottery screen, whatever the current sign state is.
        startActivity(new Intent(getActivity(), LotteryActivity.class));
    }

    // 点击播放按钮
    private void onPlayClick(View view) {
        // 统计上报
        PropEvent event = new PropEvent();
        event.pageName = "FuliPage";
        event.type = "videoPlay";
        HashMap<String, String> map = new HashMap<>(2);
        map.put("type", "manual");
        CommonStatistics.logEventWithParams(event, map);

        // Clearing autoPlayPending stops a later scroll past the threshold from starting playback
        // again or logging an "auto" play event.
        playButton.setVisibility(View.GONE);
        autoPlayPending = false;
        startVideoPlayback();
    }

    // 展示加载中布局
    private void showErrorLoading() {
        // Loading state: spinner on, retry content off, whole error panel on, content hidden.
        errorLoading.setVisibility(View.VISIBLE);
        errorContent.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    // 展示错误布局
    private void showErrorState() {
        // Error state: same panel as loading, but with the retry content shown instead of the
        // spinner.
        errorLayout.setVisibility(View.VISIBLE);
        errorLoading.setVisibility(View.GONE);
        errorContent.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    // 隐藏错误布局
    private void showContentState() {
        // Only toggles the two outer panels; the spinner and retry content keep their last state
        // and are reset by the next showErrorLoading or showErrorState.
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    // 绑定数据
    private void bindData() {
        if (signData == null) {
            return;
        }
        // 顶部提示
        if (TextUtils.isEmpty(signData.notice)) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            // Focus is requested on the notice text whenever a notice is bound, and again in
            // onHiddenChanged when the tab becomes visible.
            noticeText.requestFocus();
            noticeText.setText(signData.notice);
        }
        // banner图
        ImageLoader.loadUrlWithOptions(getContext(), signData.banner, bannerImage,
                ImageLoader.noPlaceholderOptions());
        // 签到状态修改
        refreshSignState();
        // 预览视频
        if (signData.template != null) {
            // The cover is loaded from the same previewMp4 URL that startVideoPlayback later
            // plays.
            ImageLoader.loadUrlWithOptions(getContext(), signData.template.previewMp4, coverView,
                    ImageLoader.noPlaceholderOptions());
        }
        if (!TextUtils.isEmpty(signData.openTitle)) {
            calendarTitle.setText(signData.openTitle);
        }
        // Play button and cover are shown on every bind, even when there is no template;
        // startVideoPlayback then does nothing.
        playButton.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        // Re-reads the reminder state on each bind so the reminder button reflects it through
        // onReminderStateChanged.
        signViewModel.refreshCalendarReminder(getActivity());
    }

    // 签到数据变化
    private void onSignDataChanged(AllSignData data) {
        // Ends any pull-to-refresh animation for both a successful and a failed load.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // A null value means the load failed: the error panel is shown and the previous signData
        // is kept.
        if (data == null) {
            showErrorState();
            return;
        } else {
            showContentState();
        }
        // 设置字段数据
        signData = data;
        bindData();
        // Second chance for the automatic scroll now that the content panel is visible;
        // scrollToGuide clears autoScroll so this runs once.
        if (autoScroll) {
            contentScrollView.postDelayed(this::scrollToGuide, 300L);
        }
    }

    // ViewModel相关处理
    private void observeViewModel() {
        if (signViewModel == null) {
            return;
        }
        // 模板下载状态
        templateModel.downloadStatusLiveData.observe(this, this::onTemplateLoaded);
        // 数据变化
        signViewModel.signData.observe(this, this::onSignDataChanged);
        // 一键添加日历提醒
        signViewModel.calendarSetResult.observe(this, this::onReminderStateChanged);
        // 签到成功，刷新数据
        signViewModel.signResult.observe(this, this::onSignResult);
    }

    // 签到成功，刷新数据
    private void onSignResult(Boolean onResultChanged) {
        // Reloading after success re-runs bindData through the signData observer, which turns the
        // button into the signed state.
        if (onResultChanged) {
            Logger.printObject("签到：请求签到接口成功");
            ToastUtil.show(getContext(), "已完成今日打卡");
            if (signViewModel != null) {
                signViewModel.loadSignData();
            }
        }
    }

    // 一键添加日历提醒
    private void onReminderStateChanged(Boolean aBoolean) {
        // true locks the button as enabled already; false restores the clickable open button.
        if (aBoolean) {
            openReminderButton.setText("已开启");
            openReminderButton.setEnabled(false);
            // 修改按钮背景
            openReminderButton.setBackgroundResource(R.drawable.sign_signed_bg);
            // The flag is cleared here so only the first true result after a click shows the
            // toast.
            if (reminderAdded) {
                reminderAdded = false;
                ToastUtil.show(getContext(), "日历提醒添加成功\n每天早上9点提醒您哦~");
            }
        } else {
            openReminderButton.setText("去开启");
            openReminderButton.setEnabled(true);
            // 修改按钮背景
            openReminderButton.setBackgroundResource(R.drawable.base_btn_selector);
        }
    }

    // 刷新模板数据
    private void onTemplateLoaded(XsTemplateEntity template) {
        // A null template from the download LiveData is treated as a failed download.
        if (template == null) {
            ToastUtil.show(getActivity(), "下载失败，请稍后重试");
            return;
        }
        updateDownloadState(template);
        // Status 4 is the only one that goes on to use the template, after updateDownloadState has
        // reset the progress bar.
        if (template.downloadStatus == 4) {
            // 下载完成后使用模板
            if (templateModel != null) {
                templateModel.useTemplate(getActivity(), template);
            }
        }
    }

    // 按下载状态更新按钮文字
    private void updateDownloadState(XsTemplateEntity entity) {
        if (entity == null) {
            return;
        }
        // For example, status 3 with downloadProgress 42 moves the bar to 42 and shows the
        // percentage text; status 6 resets the bar to 0 and shows the retry text; unknown statuses
        // fall back to the make-same label.
        switch (entity.downloadStatus) {
            case 6:
                updateDownloadProgress(0);
                makeButton.setText("下载失败，点击重试");
                break;
            case 1:
                makeButton.setText("开始下载");
                break;
            case 2:
                makeButton.setText("正在连接中");
                break;
            case 3:
                updateDownloadProgress(entity.downloadProgress);
                break;
            case 4:
                updateDownloadProgress(0);
                makeButton.setText(R.string.xs_make_same);
                break;
            default:
                makeButton.setText(R.string.xs_make_same);
                break;
        }
    }

    private void updateDownloadProgress(int progress) {
        // Guards the null fields, which holds only once bindViews has run.
        if (progressView == null || makeButton == null) {
            return;
        }
        progressView.setProgress(progress);
        makeButton.setText("下载中 " + progress + "%");
    }

    // 滑动页面
    private void onContentScrolled(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Nothing happens until the scroll offset reaches a fifth of the screen height; with a
        // 1920 px screen that is 1920 / 5 = 384 px.
        if (scrollY < ScreenUtils.getScreenHeight() / 5) {
            return;
        }
        // The flag is cleared first, so only the first scroll past the threshold starts playback
        // and logs the "auto" event.
        if (autoPlayPending) {
            autoPlayPending = false;
            // 统计上报
            PropEvent event = new PropEvent();
            event.pageName = "FuliPage";
            event.type = "videoPlay";
            HashMap<String, String> map = new HashMap<>(2);
            map.put("type", "auto");
            CommonStatistics.logEventWithParams(event, map);
            // 自动播放
            startVideoPlayback();
        }
    }

    /**
     * Needs loaded data with a template and a non-empty previewMp4; otherwise it returns without
     * touching the player.
     */
    private void startVideoPlayback() {
        if (signData == null) {
            return;
        }
        XsTemplateEntity template = signData.template;
        if (template == null) {
            return;
        }
        if (!TextUtils.isEmpty(template.previewMp4)) {
            // No receiver group means the player was never bound with data (see ON_CREATE), so
            // binding happens here first.
            if(videoPlayer.getReceiverGroup() == null){
                setPlayerEnabled(true);
            }
            videoPlayer.attachContainer(videoLayout);
            videoPlayer.registerEventListener(this);
            VideoDataSource videoSource = new VideoDataSource(template.previewMp4);
            // Looping is set before play, so the preview repeats until it is paused or released.
            videoPlayer.setLooping(true);
            videoPlayer.play(videoSource);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // visible is read in ON_RESUME, so a hidden tab does not restart the player when the
        // activity resumes.
        visible = !hidden;
        // Pause happens before unbinding, the reverse of the ON_PAUSE order.
        if (hidden) {
            pausePlayer();
            deactivatePlayer();
        } else {
            activatePlayer();
            resumePlayer();
            if (noticeText != null) {
                noticeText.requestFocus();
            }
        }
    }


    /**
     * These callbacks do nothing here; the start-of-rendering handling lives in onResult.
     */
    @Override
    public void onReceiverEvent(int stateCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerReset() {

    }

    @Override
    public void onResult(int eventCode, Bundle bundle) {
        // -99015：视频开始渲染
        if (eventCode == -99015) {
            // Once frames render, the placeholder cover receiver is removed from the group;
            // setPlayerEnabled adds it only when it creates a new group.
            if (videoPlayer.getReceiverGroup() != null) {
                PlayerCoverProvider provider = (PlayerCoverProvider) videoPlayer.getReceiverGroup().getReceiver(
                        "key_xs_pace_holder_cover");
                if (provider != null) {
                    videoPlayer.getReceiverGroup().removeReceiver("key_xs_pace_holder_cover");
                }
            }
        }
        if (eventCode == -99015) {
            playButton.setVisibility(View.GONE);
            // If the cover was already hidden by an earlier render event, there is nothing to
            // fade.
            if (coverView.getVisibility() == View.GONE) {
                return;
            }
            // Fades the static cover out over 100 ms and hides it at the end; the listener is
            // attached right after start() but before the animation can end, so it still sees
            // onAnimationEnd.
            ObjectAnimator animator = ObjectAnimator.ofFloat(coverView, "alpha", 1, 0).setDuration(100);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    coverView.setVisibility(View.GONE);
                }
            });
        }
    }

    // 绑定或解绑播放器
    private void setPlayerEnabled(boolean bind) {
        // A no-op without data or template, which leaves pageActive and the player's binding out
        // of step when called from activatePlayer too early.
        if (signData == null) {
            return;
        }
        XsTemplateEntity template = signData.template;
        if(null == template){
            return;
        }
        if (bind) {
            videoPlayer.registerPlayerListener(this);
            videoPlayer.registerStateListener(this);
            videoPlayer.registerEventListener(this);
            // A new group gets a cover receiver whose provider reads previewMp4 from the template
            // captured now.
            if (videoPlayer.getReceiverGroup() == null) {
                ReceiverGroupImpl receiverGroup = PlayerFactory.getInstance().createReceiverGroup(AppUtils.getApplication());
                receiverGroup.addReceiver("key_xs_pace_holder_cover", new PlayerCoverProvider(getContext(), () -> template.previewMp4));
                videoPlayer.setReceiverGroup(receiverGroup);
            }else{
                // An existing group, such as one kept after an unbind, is refreshed rather than
                // rebuilt.
                PlayerFactory.getInstance().updateReceiverGroup(getContext(),videoPlayer.getReceiverGroup());
            }
        } else {
            videoPlayer.unregisterPlayerListener(this);
            videoPlayer.unregisterStateListener(this);
            videoPlayer.unregisterEventListener(this);
            // The group object stays attached after unbinding; its values are released and
            // receivers cleared, so a later bind takes the update branch above.
            if (videoPlayer.getReceiverGroup() != null) {
                videoPlayer.getReceiverGroup().getGroupValues().release();
                videoPlayer.getReceiverGroup().clearReceivers();
            }
        }
    }

    // 识别打卡状态
    private void refreshSignState() {
        if (signData == null) {
            return;
        }
        SignInfo info = signData.sign;
        if (info == null) {
            // Without sign info the whole clock-in area is hidden and the button state is left
            // untouched.
            clockInLayout.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(info.tabTitle)) {
            tabTitleText.setText(info.tabTitle);
        }
        clockInLayout.setVisibility(View.VISIBLE);
        // Button states: lottery (enabled), signed (disabled with the signed background), or not
        // signed (enabled).
        if (info.canLottery()) {
            // 满足抽奖条件
            goClockInButton.setText("抽奖");
            goClockInButton.setEnabled(true);
            // 修改按钮背景
            goClockInButton.setBackgroundResource(R.drawable.base_btn_selector);
        } else {
            // 判断今天是否签到
            boolean isSigned = info.isTodaySigned();
            if (isSigned) {
                goClockInButton.setText("已打卡");
                goClockInButton.setEnabled(false);
                // 修改按钮背景
                goClockInButton.setBackgroundResource(R.drawable.sign_signed_bg);
            } else {
                goClockInButton.setText("打卡");
                goClockInButton.setEnabled(true);
                // 修改按钮背景
                goClockInButton.setBackgroundResource(R.drawable.base_btn_selector);
            }
        }
        // 签到UI，状态修改
        signView.bindSignInfo(info);
    }

    // 滚动到打卡区域
    private void scrollToGuide() {
        // Runs only while autoScroll is still set and content is visible, which makes the early
        // post from initViews harmless.
        if (!autoScroll || contentLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // Cleared before scrolling so the second post from onSignDataChanged does not scroll
        // again.
        autoScroll = false;
        contentScrollView.fullScroll(View.FOCUS_DOWN);
        // The 300 ms wait lets the full scroll settle before the guide reads the button's screen
        // position.
        postDelayed(this::showSignGuideAfterScroll, 300L);
    }

    private void showCalendarGuideLater() {
        showCalendarGuide();
    }

    private void showSignGuide() {
        // After the first time, only the Lottie hand is played and no popup is shown.
        boolean hasShowGuide = PrefsUtil.getBoolean("sign_has_show_guide", false);
        if (hasShowGuide) {
            loadLottieAnimation();
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sign_guide_layout, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.sign_guide_know).setOnClickListener(view1 -> popupWindow.dismiss());
        // Measuring with 0 specs (unspecified size) gives the popup's natural size before it is
        // shown, for the centring math below.
        view.measure(0, 0);
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        int[] position = new int[2];
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        buttonLayout.getLocationOnScreen(position);
        // Centres the popup over the button and places it 20 px above; e.g. button at x 100, width
        // 400, popup width 300 gives x 100 + 200 - 150 = 150, and button top 1200 with popup
        // height 150 gives y 1200 - 150 - 20 = 1030.
        popupWindow.showAtLocation(buttonLayout, Gravity.NO_GRAVITY, position[0] + buttonLayout.getWidth() / 2 - measuredWidth / 2,
                position[1] - measuredHeight - 20);
        // The flag is written when the popup is shown, not when it is dismissed, so closing the
        // app with it open still counts as shown.
        PrefsUtil.putBoolean("sign_has_show_guide", true);
        // Dismissing the popup, by its button or by an outside touch, starts the hand animation.
        popupWindow.setOnDismissListener(this::markGuideShown);
    }

    private void markGuideShown() {
        loadLottieAnimation();
    }

    private boolean shouldShowGuide() {
        if (signData == null) {
            return false;
        }
        BaseXsEntity entity = signData.template;
        if (entity == null) {
            return false;
        }
        int lastTemplateId = PrefsUtil.getInt("last_show_guide_template", 0);
        // True only when the stored template id equals the current template's id; a missing
        // template or data returns false.
        return lastTemplateId == entity.id;
    }

    private void loadLottieAnimation() {
        // Image assets for the animation are read from the sign_images folder in assets.
        handGuide.setImageAssetsFolder("sign_images/");
        // The composition loads asynchronously; playHandGuide runs in the listener once it is
        // ready.
        LottieCompositionFactory.fromAsset(getContext(), "sign_data.json").addListener(this::playHandGuide);
    }

    private void playHandGuide(LottieComposition composition) {
        // 播放手势动画
        handGuide.setComposition(composition);
        handGuide.playAnimation();
        // Repeat settings are applied right after playAnimation and make the hand loop until
        // onMakeClick cancels it.
        handGuide.setRepeatCount(LottieDrawable.INFINITE);
        handGuide.setRepeatMode(LottieDrawable.RESTART);
    }

    private void showSignGuideAfterScroll() {
        showSignGuide();
    }

    private void showCalendarGuide() {
        // Skipped when the reminder is already enabled, so no popup points at a disabled button.
        if (signViewModel == null || signViewModel.isCalendarReminderEnabled()) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sign_guide_layout, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reuses the sign guide layout but hides its dismiss button, so only an outside touch
        // closes this popup.
        view.findViewById(R.id.sign_guide_know).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.sign_guide_content)).setText("打开日历提醒，每日送祝福");
        BubbleLayout layout = view.findViewById(R.id.sign_guide_layout);
        layout.setArrowDirection(ArrowDirection.BOTTOM_RIGHT);
        layout.setBubbleRadius(DensityUtil2.dp2px(getContext(), 50f));
        view.measure(0, 0);
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        int[] position = new int[2];
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        openReminderButton.getLocationOnScreen(position);
        // x is half the popup's own width, not the button's position; e.g. a 300 px wide popup
        // sits at x 150, 20 px above the reminder button, with its arrow at the bottom right.
        popupWindow.showAtLocation(openReminderButton, Gravity.NO_GRAVITY, measuredWidth / 2,
                position[1] - measuredHeight - 20);
        // Set after showing, so handleVideoFinished never offers this popup again.
        PrefsUtil.putBoolean("calendar_has_show_guide", true);
    }

    private void onMakeClick(View view) {
        // Tapping the make button ends both the shimmer and the hand guide for this view.
        buttonLayout.stopShimmer();
        if (handGuide != null) {
            handGuide.cancelAnimation();
            handGuide.setVisibility(View.GONE);
        }
        // 上报模板点击
        PropEvent event = new PropEvent();
        event.pageName = "FuliPage";
        event.type = "zhufuVideo";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
        if (signData != null) {
            // Only sends the request; progress and completion arrive through onTemplateLoaded.
            templateModel.downloadTemplate(getActivity(), signData.template);
        }
    }

    /**
     * pageActive makes repeated activate calls from ON_CREATE, ON_RESUME and onHiddenChanged bind
     * only once.
     */
    private void activatePlayer() {
        if (!pageActive) {
            pageActive = true;
            setPlayerEnabled(true);
        }
    }

    /**
     * Pairs with activatePlayer so listeners are unregistered only if they were marked as bound.
     */
    private void deactivatePlayer() {
        if (pageActive) {
            pageActive = false;
            setPlayerEnabled(false);
        }
    }

    private void resumePlayer() {
        videoPlayer.resume();
    }

    private void pausePlayer() {
        videoPlayer.pause();
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        // The container is detached before stop and destroy, so the player no longer holds
        // videoLayout when it is torn down.
        videoPlayer.attachContainer(null);
        videoPlayer.stop();
        videoPlayer.destroy();
    }

}
