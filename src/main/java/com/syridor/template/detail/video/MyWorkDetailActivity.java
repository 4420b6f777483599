/*
 * Shows one saved work: it loops the work's video, shows the template's duration, name and
 * instructions, and offers save to gallery, delete, share and a "make same" template download.
 * initView parses the work and its template from the intent JSON, builds the view models and
 * views, adds the lifecycle observer and then runs initData. initData plays the work's local play
 * path after a short delay, or clears playOnline so the server detail's video URL is played once
 * detailListLiveData delivers. Lifecycle events register and unregister the player listeners and
 * pause, resume or release the single VideoPlayer. Most share actions go through
 * WorkManager.shareWork, whose status callback fetches share info from VideoShareLoader, then
 * either share the local file or share a link card.
 */
package com.syridor.template.detail.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.base.storage.FileStorageManager;
import com.syridor.base.storage.TransferCallback;
import com.syridor.base.views.ProgressDialogs;
import com.syridor.common.AppUtils;
import com.syridor.common.DateUtils2;
import com.syridor.live.support.ConfirmDialog;
import com.syridor.live.support.FileUtils;
import com.syridor.live.support.GalleryConfig;
import com.syridor.live.support.IoScheduler;
import com.syridor.live.support.JsonUtils;
import com.syridor.live.support.LoadingDialog;
import com.syridor.live.support.NetworkChecker;
import com.syridor.live.support.PermissionCallback;
import com.syridor.live.support.PermissionUtils;
import com.syridor.live.support.PlaybackEventListener;
import com.syridor.live.support.PlayerFactory;
import com.syridor.live.support.ReceiverGroupImpl;
import com.syridor.live.support.ResultCallback2;
import com.syridor.live.support.ShareInfoCallback;
import com.syridor.live.support.TemplateCache;
import com.syridor.live.support.ToastUtil;
import com.syridor.live.support.VideoPlayer;
import com.syridor.live.support.VideoShareLoader;
import com.syridor.live.support.VideoDataSource;
import com.syridor.live.support.VideoStateListener;
import com.syridor.sharelib.views.ChainedShareCallback;
import com.syridor.sharelib.views.ShareBuilder;
import com.syridor.sharelib.views.ShareContent;
import com.syridor.sharelib.views.ShareDialog;
import com.syridor.sharelib.views.ShareManager;
import com.syridor.sharelib.views.ShareMedia;
import com.syridor.sharelib.views.ShareViewModel;
import com.syridor.template.R;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.detail.bean.DetailShareInfo;
import com.syridor.template.detail.bean.WorkDetailInfo;
import com.syridor.template.works.WorkInfo;
import com.syridor.template.works.WorkManager;

import io.reactivex.Emitter;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the player's listener interfaces so that setPlayerRegistered can register this same
 * instance with videoPlayer for player, event and state callbacks.
 */
public class MyWorkDetailActivity extends BaseActivity implements VideoPlayer.VideoPlayerListener, ResultCallback2, VideoStateListener, PlaybackEventListener {
    /**
     * One player per activity, created with the instance. preparePlayer attaches it to the video
     * layout, and the ON_DESTROY branch detaches, stops and destroys it.
     */
    private VideoPlayer videoPlayer = new VideoPlayer();
    private TemplateDetailViewModel workDetailViewModel;
    private ShareViewModel shareViewModel;
    private FrameLayout videoLayout;

    private View backView, shareView, buttonMake, buttonDouyin, buttonWeChat, downloadView;
    private TextView durationView, nameView, moduleView;
    /**
     * Stays true unless initData finds workInfo with an empty play path. When false,
     * onWorkDetailLoaded plays the server video URL instead, and shareDetailInfo falls back to a
     * link share because it needs this flag true to share the local file.
     */
    private boolean playOnline = true;
    /**
     * May be empty on arrival; initData then copies workInfo.workId into it, and a non-empty value
     * starts loadWorkDetail.
     */
    @Autowired(name = "workId")
    public String workId;
    /**
     * Parsed from the intent's "param_work" JSON; null when the extra is missing or fails to
     * parse, and every user of it checks for null first.
     */
    private WorkInfo workInfo;
    /**
     * Parsed from workInfo.templateJson and used for the first text binding and for the topics of
     * a direct local share.
     */
    private XsTemplateEntity templateInfo;
    /**
     * The first element of the server detail list, or null until one arrives.
     */
    private WorkDetailInfo workDetailInfo;
    /**
     * The template most recently handed to downloadTemplate by openTemplate.
     */
    private XsTemplateEntity currentTemplate;

    /**
     * The work is passed as JSON under "param_work" and read back in initView. Nothing starts
     * when the activity is not valid. Transition animations are disabled with 0, 0.
     */
    public static void startActivity(Activity activity, WorkInfo work) {
        if (AppUtils.isActivityValid(activity)) {
            Intent intent = new Intent(activity, MyWorkDetailActivity.class);
            intent.putExtra("param_work", JsonUtils.toJson(work));
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Skips the WorkManager call when intent parsing left workInfo null. Otherwise it drops the
     * callback WorkManager keeps under this work's local id.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workInfo != null) {
            WorkManager.getInstance().unregisterCallback(workInfo.getLocalId());
        }
    }

    /**
     * The layout has its own back control (backView), so no toolbar is requested.
     */
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.xs_activity_detail_work;
    }

    @Override
    protected void initView(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // Any parse failure is caught and logged. The page still opens with workInfo or
        // templateInfo null, and the later steps check for that.
        try {
            if (getIntent() != null) {
                workInfo = JsonUtils.fromJson(getIntent().getStringExtra("param_work"), WorkInfo.class);
                if (workInfo != null) {
                    templateInfo = JsonUtils.fromJson(workInfo.templateJson, XsTemplateEntity.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both view models are scoped to this activity. restoreDownloadedTemplates runs before
        // downloadStatusLiveData is observed below.
        shareViewModel = new ViewModelProvider(this).get(ShareViewModel.class);
        workDetailViewModel = new ViewModelProvider(this).get(TemplateDetailViewModel.class);
        workDetailViewModel.restoreDownloadedTemplates();
        // Records the source page in the shared TemplateCache singleton before any template is
        // downloaded or used from here.
        TemplateCache.getInstance().setFromPage("fromMyPage");
        // initViews must run before initData, because bindTemplateInfo writes to text views that
        // only exist once findViewById has run.
        initViews();
        observeLifecycle();
        // Receives the status updates of the make-same template download started in openTemplate.
        workDetailViewModel.downloadStatusLiveData.observe(this, this::updateDownloadState);
        initData();
        {
            // Logs a "show" event for worksPage each time initView runs.
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "worksPage";
            propEvent.eventId = "show";
            CommonStatistics.logEvent(propEvent);
        }
    }

    /**
     * Shows the local template right away; onWorkDetailLoaded may overwrite the text later with
     * the server's template.
     */
    private void initData() {
        if (templateInfo != null) {
            bindTemplateInfo(templateInfo.duration, templateInfo.name, templateInfo.instructions);
        }
        if (workInfo != null) {
            try {
                // With a local play path, playback is scheduled now. Without one, playOnline is
                // cleared so the server video URL is played when details load. Exceptions from
                // getPlayPath are caught and logged, which leaves playOnline true.
                if (!TextUtils.isEmpty(workInfo.getPlayPath())) {
                    schedulePlay();
                } else {
                    playOnline = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The observer is registered before loadWorkDetail is called, so a result posted by that
        // call reaches onWorkDetailLoaded.
        workDetailViewModel.detailListLiveData.observe(this, this::onWorkDetailLoaded);
        // A workId already set on the field keeps priority over the one stored in workInfo.
        if (TextUtils.isEmpty(workId)) {
            if (workInfo != null) {
                workId = workInfo.workId;
            }
        }
        if (!TextUtils.isEmpty(workId)) {
            workDetailViewModel.loadWorkDetail(workId);
        }
    }

    private void observeLifecycle() {
        // The cast makes the lambda a LifecycleEventObserver, so every lifecycle event is
        // forwarded to onLifecycleEvent.
        getLifecycle().addObserver((LifecycleEventObserver) ((owner, event) -> onLifecycleEvent(owner, event)));
    }

    /**
     * A null or empty list is ignored. Otherwise only the first element is used.
     */
    private void onWorkDetailLoaded(List<WorkDetailInfo> workDetailInfos) {
        if (workDetailInfos != null && !workDetailInfos.isEmpty()) {
            this.workDetailInfo = workDetailInfos.get(0);
            if (this.workDetailInfo != null && this.workDetailInfo.getTemplateInfo() != null) {
                final XsTemplateEntity templateInfo = this.workDetailInfo.getTemplateInfo();
                bindTemplateInfo(templateInfo.duration, templateInfo.name, templateInfo.instructions);
            }
            // Runs only when initData found no local play path; a work that is already playing
            // locally is not restarted with the server URL.
            if (!playOnline) {
                if (this.workDetailInfo != null) {
                    preparePlayer(workDetailInfo.getVideoUrl());
                }
            }
        }
    }

    /**
     * A negative duration hides the duration view with INVISIBLE, which keeps its layout space;
     * zero still shows. An empty name or empty instructions are hidden the same way.
     */
    private void bindTemplateInfo(int durationInSeconds, String name, String instructions) {
        if (durationInSeconds >= 0) {
            // Whole hours are dropped by the modulo. For 3725 seconds, hourPart is 125, so minutes
            // is 2 and sec is 5; each part goes through DateUtils2.padZero before being joined
            // with ":" after the duration label.
            int hourPart = durationInSeconds % (60 * 60);
            int minutes = hourPart / 60;
            int sec = hourPart % 60;
            durationView.setVisibility(View.VISIBLE);
            durationView.setText("时长" + DateUtils2.padZero(minutes) + ":" + DateUtils2.padZero(sec));
        } else {
            durationView.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(instructions)) {
            moduleView.setVisibility(View.INVISIBLE);
        } else {
            moduleView.setVisibility(View.VISIBLE);
            moduleView.setText(instructions);
        }
        if (TextUtils.isEmpty(name)) {
            nameView.setVisibility(View.INVISIBLE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(name);
        }
    }


    /**
     * Does nothing when workInfo is null or its play path is empty; any exception from reading the
     * path is caught and logged.
     */
    private void schedulePlay() {
        if (workInfo != null) {
            try {
                if (!TextUtils.isEmpty(workInfo.getPlayPath())) {
                    // Playback is prepared 300 ms later rather than inside initView. playVideo
                    // reads workInfo's play path again at that time.
                    postDelayed(() -> playVideo(), 300L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reached only from schedulePlay's delayed task, which checked workInfo before posting it.
     */
    private void playVideo() {
        preparePlayer(workInfo.getPlayPath());
    }

    private void pausePlayer() {
        videoPlayer.pause();
    }

    private void resumePlayer() {
        videoPlayer.resume();
    }

    /**
     * The container is detached before the player is stopped and destroyed.
     */
    private void releasePlayer() {
        videoPlayer.attachContainer(null);
        videoPlayer.stop();
        videoPlayer.destroy();
    }


    /**
     * ON_CREATE and ON_RESUME both call this method. The flag means listeners are registered once,
     * not once per event, until releasePlayerListeners clears it.
     */
    private void registerPlayer() {
        if (!playerRegistered) {
            playerRegistered = true;
            setPlayerRegistered(true);
        }
    }

    /**
     * Called on ON_PAUSE and ON_DESTROY. The flag makes the second call a no-op, so the listeners
     * are removed only once.
     */
    private void releasePlayerListeners() {
        if (playerRegistered) {
            playerRegistered = false;
            setPlayerRegistered(false);
        }
    }

    /**
     * The first registration builds a receiver group with the application context. Later
     * registrations update the existing group with this activity.
     */
    private void setPlayerRegistered(boolean registered) {
        if (registered) {
            videoPlayer.registerPlayerListener(this);
            videoPlayer.registerEventListener(this);
            videoPlayer.registerStateListener(this);
            if (videoPlayer.getReceiverGroup() == null) {
                ReceiverGroupImpl receiverGroup = PlayerFactory.getInstance().createReceiverGroup(AppUtils.getApplication());
                videoPlayer.setReceiverGroup(receiverGroup);
            } else {
                PlayerFactory.getInstance().updateReceiverGroup(this, videoPlayer.getReceiverGroup());
            }
        } else {
            videoPlayer.unregisterPlayerListener(this);
            videoPlayer.unregisterEventListener(this);
            videoPlayer.unregisterStateListener(this);
            // Clearing the group values also drops the "network_resource" flag that preparePlayer
            // may have set.
            videoPlayer.getReceiverGroup().getGroupValues().clear();
            videoPlayer.getReceiverGroup().clearReceivers();
        }
    }

    /**
     * On grant, the server URL (not the local path) is saved. On denial, the toast says the
     * generated video can only be saved after storage permission is enabled.
     */
    private void requestStoragePermissionAndSave() {
        PermissionUtils.requestStoragePermission(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (workInfo != null) {
                    saveVideoToGallery(workInfo.videoServerUrl);
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.show(MyWorkDetailActivity.this, "开启存储权限后，才能保存生成的视频");
            }
        });
    }

    /**
     * Acts only once storage permission is granted. It deletes the local video file and the local
     * work record, then drops any record bound to its server workId, then closes the
     * page. The page closes even when workInfo is null.
     */
    private void delete() {
        // The permission request wraps the whole delete, so nothing is removed or closed when
        // permission is denied.
        PermissionUtils.requestStoragePermission(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (workInfo != null) {
                    FileUtils.deletePath(workInfo.videoPath);
                    WorkManager.getInstance().deleteWork(workInfo.getLocalId());
                    if (!TextUtils.isEmpty(workInfo.workId)) {
                        // A synced work can be stored under both its local id and its server
                        // workId, so both keys are deleted.
                        WorkManager.getInstance().deleteWork(workInfo.workId);
                    }
                }
                finish();
            }
        });
    }

    /**
     * The network check comes first, so an offline device gets an error toast even when a cached
     * copy exists. An empty URL does nothing.
     */
    private void saveVideoToGallery(final String videoServerUrl) {
        if (!NetworkChecker.isNetworkAvailable(AppUtils.getApplication())) {
            ToastUtil.showRes(MyWorkDetailActivity.this, R.string.xs_cover_network_error);
            return;
        }
        if (!TextUtils.isEmpty(videoServerUrl)) {
            // A copy already cached by FileStorageManager for this URL is scanned directly.
            // Otherwise the file is downloaded first, behind a progress dialog.
            String filepath = FileStorageManager.getInstance().getLocalPath(videoServerUrl);
            if (!TextUtils.isEmpty(filepath) && new File(filepath).exists()) {
                // The scan runs on the IO scheduler with no observer. The success toast on the
                // next line is shown at once and does not wait for the scan.
                Observable.create(emitter -> saveToGalleryAsync(filepath, emitter)).subscribeOn(IoScheduler.io()).observeOn(IoScheduler.io()).subscribe();
                ToastUtil.show(MyWorkDetailActivity.this, getString(R.string.xs_sync_to_gallery_success));

            } else {
                final LoadingDialog loadingDialog = LoadingDialog.create(MyWorkDetailActivity.this);
                loadingDialog.setMessage(R.string.xs_downloading).show();
                // The download is bound to this activity's lifecycle, keyed by the activity's
                // toString.
                FileStorageManager.getInstance().bindLifecycle(this.toString(), this);
                FileStorageManager.getInstance().downloadFile(videoServerUrl, new TransferCallback() {
                    // Used only for a freshly downloaded file. After the scan, the file is deleted
                    // recursively on Android Q and newer. The emitter completes even when the file
                    // is missing.
                    private void saveToGallery(final String videoUrl, Emitter<?> emitter) throws Exception {
                        File file = new File(videoUrl);
                        if (file.exists()) {
                            FileStorageManager.getInstance().scanVideo(MyWorkDetailActivity.this, file.getAbsolutePath());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                FileUtils.deleteRecursively(file);
                            }
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onSuccess(final String requestUrl, final String resultPath) {
                        // The download callbacks post their work with runOnUiThread because they
                        // touch the dialog and show toasts.
                        MyWorkDetailActivity.this.runOnUiThread(() -> {
                            // Success needs a non-empty result path that exists on disk; otherwise
                            // the failure toast is shown. The dialog is dismissed in both
                            // branches.
                            if (!TextUtils.isEmpty(resultPath) && new File(resultPath).exists()) {
                                Observable.create(emitter -> saveToGallery(resultPath, emitter)).subscribeOn(IoScheduler.io()).observeOn(IoScheduler.io()).subscribe();
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtil.show(MyWorkDetailActivity.this, getString(R.string.xs_sync_to_gallery_success));
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtil.show(MyWorkDetailActivity.this, getString(R.string.xs_sync_to_gallery_fail));
                            }
                        });

                    }

                    @Override
                    public void onFailure(String requestUrl) {
                        MyWorkDetailActivity.this.runOnUiThread(() -> {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtil.show(MyWorkDetailActivity.this, getString(R.string.xs_sync_to_gallery_fail));
                        });

                    }

                    @Override
                    public void onProgress(final String requestUrl, final int progress) {
                        // Forwards each progress value from the download to the loading dialog.
                        MyWorkDetailActivity.this.runOnUiThread(() -> {
                            if (loadingDialog != null) {
                                loadingDialog.setProgress(progress);
                            }
                        });

                    }
                });
            }

        }
    }

    /**
     * Runs on the IO scheduler. It scans the cached file, deletes that path on Android Q and
     * newer, and then completes the emitter.
     */
    private void saveToGalleryAsync(final String filepath, Emitter<?> emitter) throws Exception {
        FileStorageManager.getInstance().scanVideo(MyWorkDetailActivity.this, filepath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileUtils.deletePath(filepath);
        }
        emitter.onComplete();
    }

    /**
     * True while this activity is registered as the player's listener; guards registerPlayer and
     * releasePlayerListeners.
     */
    private boolean playerRegistered;

    /**
     * Pause removes the listeners before pausing, and resume adds them before resuming. Destroy
     * also releases the player and the view model's download. Other events are ignored.
     */
    private void onLifecycleEvent(LifecycleOwner owner, Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                registerPlayer();
                break;
            case ON_DESTROY:
                releasePlayerListeners();
                releasePlayer();
                workDetailViewModel.releaseDownload();
                break;
            case ON_RESUME:
                registerPlayer();
                resumePlayer();
                break;
            case ON_PAUSE:
                releasePlayerListeners();
                pausePlayer();
                break;
        }
    }

    /**
     * Looks up the views and wires each button to its click handler.
     */
    private void initViews() {
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(this::onBackClick);
        shareView = findViewById(R.id.shareView);
        downloadView = findViewById(R.id.downloadView);
        buttonMake = findViewById(R.id.buttonMake);
        buttonDouyin = findViewById(R.id.buttonDouyin);
        buttonWeChat = findViewById(R.id.buttonWeChat);
        durationView = findViewById(R.id.textViewDuration);
        nameView = findViewById(R.id.textViewName);
        moduleView = findViewById(R.id.textViewModule);
        shareView.setOnClickListener(this::onMoreClick);
        // The save button appears only when the work has a server URL, because saving downloads
        // from that URL.
        if (workInfo != null && !android.text.TextUtils.isEmpty(workInfo.videoServerUrl)) {
            downloadView.setVisibility(View.VISIBLE);
            downloadView.setOnClickListener(this::onSaveClick);
        } else {
            downloadView.setVisibility(View.GONE);
        }
        buttonMake.setOnClickListener(this::onMakeSameClick);
        buttonDouyin.setOnClickListener(this::onDouyinClick);
        buttonWeChat.setOnClickListener(this::onWeChatClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Logs three click events first. A work with a local video path is shared directly. Otherwise,
     * after storage permission is granted, the server copy is downloaded and shared. A null
     * workInfo gets only the error toast.
     */
    private void onDouyinClick(View v) {
        {
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "worksPage";
            propEvent.type = "share";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
        }
        {
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "all";
            propEvent.type = "share";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
        }
        {
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "all";
            propEvent.type = "dyshare";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
        }

        if (workInfo != null) {
            if (!TextUtils.isEmpty(workInfo.videoPath)) {
                ShareContent shareContent = new ShareContent();
                shareContent.setCallback(new ChainedShareCallback() {
                    @Override
                    public void onShareFailed(@org.jetbrains.annotations.Nullable ShareMedia shareType) {
                        super.onShareFailed(shareType);
                        PropEvent propEvent = new PropEvent();
                        propEvent.pageName = "sharePage";
                        propEvent.type = "share";
                        propEvent.eventId = "click";
                        propEvent.status = "fail";
                        CommonStatistics.logEvent(propEvent);
                    }
                });
                // With no parsed template, an empty topic list is sent. Share type 3 is used both
                // here and for the downloaded copy below.
                shareContent.setActivity(this).setVideoPath(workInfo.videoPath)
                        .setTopics(templateInfo == null ? new ArrayList<>() : templateInfo.topics)
                        .setShareType(3);
                ShareManager.shareToPlatform(shareContent, ShareMedia.DOU_YIN);
            } else {
                PermissionUtils.requestStoragePermission(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        MyWorkDetailActivity.this.showLoading();
                        if (workInfo == null) {
                            return;
                        }
                        // Here this is the permission callback, so the lifecycle key is the
                        // callback's toString, while the lifecycle owner is the activity.
                        FileStorageManager.getInstance().bindLifecycle(this.toString(), MyWorkDetailActivity.this);
                        FileStorageManager.getInstance().downloadFile(workInfo.videoServerUrl, new TransferCallback() {
                            // The downloaded copy is temporary: success, failure and cancel each
                            // delete it once the share ends.
                            private void shareDownloadedVideo(final String videoUrl) {
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    MyWorkDetailActivity.this.dismissLoading();
                                    ShareContent shareContent = new ShareContent();
                                    shareContent.setActivity(MyWorkDetailActivity.this)
                                            .setVideoPath(videoUrl).setCallback(new ChainedShareCallback() {
                                        @Override
                                        public void onShareSuccess(@org.jetbrains.annotations.Nullable ShareMedia shareType) {
                                            super.onShareSuccess(shareType);
                                            FileUtils.deletePath(videoUrl);
                                        }

                                        @Override
                                        public void onShareFailed(@org.jetbrains.annotations.Nullable ShareMedia shareType) {
                                            super.onShareFailed(shareType);
                                            FileUtils.deletePath(videoUrl);

                                            PropEvent propEvent = new PropEvent();
                                            propEvent.pageName = "sharePage";
                                            propEvent.type = "share";
                                            propEvent.eventId = "click";
                                            propEvent.status = "fail";
                                            CommonStatistics.logEvent(propEvent);
                                        }

                                        @Override
                                        public void onShareCancel(@org.jetbrains.annotations.Nullable ShareMedia shareType) {
                                            super.onShareCancel(shareType);
                                            FileUtils.deletePath(videoUrl);
                                        }
                                    }).setShareType(3);
                                    ShareManager.shareToPlatform(shareContent, ShareMedia.DOU_YIN);
                                }
                            }

                            @Override
                            public void onSuccess(final String requestUrl, final String resultPath) {
                                // The share starts on the UI thread, where the loading dialog is
                                // also dismissed.
                                MyWorkDetailActivity.this.runOnUiThread(() ->
                                        shareDownloadedVideo(resultPath)
                                );
                            }

                            @Override
                            public void onFailure(String requestUrl) {
                                MyWorkDetailActivity.this.runOnUiThread(() -> {
                                    MyWorkDetailActivity.this.dismissLoading();
                                    ToastUtil.showRes(MyWorkDetailActivity.this, R.string.share_dou_yin_error_msg);
                                });
                            }

                            @Override
                            public void onProgress(final String requestUrl, final int progress) {
                            }
                        });
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.show(MyWorkDetailActivity.this, "开启存储权限后，才能保存生成的视频");
                    }
                });
            }
        } else {
            ToastUtil.showRes(this, R.string.share_dou_yin_error_msg);
        }
    }

    /**
     * Logs three click events. A system share of the local file is used only when GalleryConfig
     * allows local sharing and the file exists. Otherwise shareWork(0, 1) runs: dialog type 0
     * skips shareWork's extra event, and share type 1 sends the result to shareDetailInfo.
     */
    private void onWeChatClick(View v) {
        {
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "worksPage";
            propEvent.type = "share";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
        }
        {
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "all";
            propEvent.type = "share";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
        }
        {
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "all";
            propEvent.type = "friendshare";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
        }
        boolean useSystemShare = false;
        if (workInfo != null && !TextUtils.isEmpty(workInfo.videoPath)) {
            File shareFile = new File(workInfo.videoPath);
            if (GalleryConfig.isShareLocally() && shareFile.exists()) {
                shareViewModel.shareVideo(this, workInfo.videoPath);
                useSystemShare = true;
            }
        }
        if (!useSystemShare) {
            shareWork(0, 1);
        }
    }

    private void onMakeSameClick(View v) {
        {
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "worksPage";
            propEvent.type = "makesame";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
        }
        openTemplate();
    }

    /**
     * Prefers a fresh parse of workInfo.templateJson and falls back to the server detail's
     * template. With neither available, nothing happens. Progress comes back through
     * downloadStatusLiveData to updateDownloadState.
     */
    private void openTemplate() {
        if (workInfo != null && !TextUtils.isEmpty(workInfo.templateJson)) {
            currentTemplate = JsonUtils.fromJson(workInfo.templateJson, XsTemplateEntity.class);
            workDetailViewModel.downloadTemplate(MyWorkDetailActivity.this, currentTemplate);
        } else {
            if (workDetailInfo != null && workDetailInfo.getTemplateInfo() != null) {
                currentTemplate = workDetailInfo.getTemplateInfo();
                workDetailViewModel.downloadTemplate(MyWorkDetailActivity.this, currentTemplate);
            }
        }
    }

    /**
     * A null update shows the download-error toast and dismisses the dialog. Status 1 creates and
     * shows a new progress dialog. Status 4 dismisses it and applies the template through
     * useTemplate. Status 6 dismisses it and shows the error toast. Any other status is ignored.
     */
    private void updateDownloadState(XsTemplateEntity templateInfo) {
        if (templateInfo == null) {
            ToastUtil.show(MyWorkDetailActivity.this, "下载错误，请稍后重试");
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;

        }
        int downloadStatus = templateInfo.downloadStatus;
        if (downloadStatus == 1) {
            loadingDialog = ProgressDialogs.createProgressDialog(MyWorkDetailActivity.this, "", false);
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } else if (downloadStatus == 4) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            workDetailViewModel.useTemplate(this, templateInfo);
        } else if (downloadStatus == 6) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(MyWorkDetailActivity.this, "下载错误，请稍后重试");
        }
    }

    /**
     * Used only by the make-same download flow. It is separate from the local LoadingDialog used
     * when saving and from the showLoading helpers used when sharing.
     */
    private Dialog loadingDialog;

    /**
     * An empty URL returns before any view work. Each call attaches the player to the video layout
     * again and plays the source in a loop.
     */
    private void preparePlayer(String workVideoUrl) {
        if (TextUtils.isEmpty(workVideoUrl)) {
            return;
        }
        videoLayout = findViewById(R.id.videoLayout);
        videoPlayer.attachContainer(videoLayout);
        videoPlayer.bindHost(this);
        // Local files are flagged so the player does not treat them as network streams
        if (!workVideoUrl.contains("http") && videoPlayer.getReceiverGroup() != null
                && videoPlayer.getReceiverGroup().getGroupValues() != null) {
            videoPlayer.getReceiverGroup().getGroupValues().putBoolean("network_resource", false);
        }
        VideoDataSource ds = new VideoDataSource(workVideoUrl);
        videoPlayer.setLooping(true);
        videoPlayer.play(ds);
    }

    /**
     * The permission request is issued first; the save click event is logged right after it,
     * whatever the permission result.
     */
    private void onSaveClick(View v) {
        requestStoragePermissionAndSave();
        {
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "worksPage";
            propEvent.type = "save";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
        }
    }

    /**
     * The dialog offers download only when the work has a server URL; delete is always offered.
     * The chosen item goes to onMenuItem. The dialog is shown only when it has share targets.
     */
    private void onMoreClick(View v) {
        {
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "worksPage";
            propEvent.type = "more";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
        }
        ShareDialog dv = new ShareBuilder().setActivity(this).setDownload(workInfo != null ? !TextUtils.isEmpty(workInfo.videoServerUrl) : false).setDelete(true).setClickCallback(this::onMenuItem).setOnlySupportShare(false).setSupportShare(true).build();
        if (dv != null && dv.hasShareTargets()) {
            dv.show();
        }
    }

    /**
     * Does nothing without workInfo. Dialog types 1 to 3 log an extra "all/share" click.
     * WorkManager reports status for the work's local id, and each report goes to onUploadStatus.
     */
    private void shareWork(int dialogType, int shareType) {
        if (workInfo == null) return;
        if (dialogType == 1 || dialogType == 2 || dialogType == 3) {
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "all";
            propEvent.type = "share";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
        }
        WorkManager.getInstance().shareWork(workInfo.getLocalId(), (localId, workId, status) -> {
            onUploadStatus(shareType, dialogType, localId, workId, status);
        });
    }

    /**
     * Status 3 fetches share info for the reported workId. Status 2 dismisses the loading dialog
     * and shows the failure toast. Status 1 only makes sure the loading dialog is showing. Other
     * statuses are ignored.
     */
    private void onUploadStatus(final int type, final int dialogType, int localId, String workId, int status) {
        if (status == 3) {
            //成功
            if (!isLoadingShowing()) {
                showLoadingRes(R.string.share_building);
            }
            VideoShareLoader.INSTANCE.fetchShareInfo(workId, new ShareInfoCallback() {
                @Override
                public void onSuccess(@androidx.annotation.Nullable DetailShareInfo detailShareInfo) {
                    MyWorkDetailActivity.this.dismissLoading();
                    // A null share info counts as a failure: onFailure dismisses loading again and
                    // shows the toast.
                    if (detailShareInfo == null) {
                        onFailure();
                        return;
                    }
                    // Share type 1 comes from the direct share button; every other type is routed
                    // by the menu's dialog type.
                    if (type == 1) {
                        shareDetailInfo(detailShareInfo);
                    } else {
                        shareDetailWithType(dialogType, detailShareInfo);
                    }
                }

                @Override
                public void onFailure() {
                    MyWorkDetailActivity.this.dismissLoading();
                    ToastUtil.showRes(MyWorkDetailActivity.this, R.string.share_failed);
                }
            });
        } else if (status == 2) {
            dismissLoading();
            ToastUtil.showRes(MyWorkDetailActivity.this, R.string.share_failed);
        } else if (status == 1) {
            if (!isLoadingShowing()) {
                showLoadingRes(R.string.share_building);
            }
        }
    }

    /**
     * Shares the local video file only when the server asks for a file share and playOnline is
     * still true. Otherwise it sends a link card to ShareMedia.WECHAT, with share type 3 when the
     * server marks the share as a mini program and 0 if not.
     */
    private void shareDetailInfo(DetailShareInfo detailShareInfo) {
        if (detailShareInfo == null) return;
        if (detailShareInfo.shareVideoFile() && playOnline) {
            if (workInfo != null) {
                shareViewModel.shareVideo(this, workInfo.videoPath);
            }
        } else {
            ShareContent shareContent = new ShareContent();
            shareContent.setCallback(new ChainedShareCallback() {
                @Override
                public void onShareFailed(@org.jetbrains.annotations.Nullable ShareMedia shareType) {
                    super.onShareFailed(shareType);
                    PropEvent propEvent = new PropEvent();
                    propEvent.pageName = "sharePage";
                    propEvent.type = "share";
                    propEvent.eventId = "click";
                    propEvent.status = "fail";
                    CommonStatistics.logEvent(propEvent);
                }
            });
            shareContent.setActivity(this)
                    .setUrl(detailShareInfo.getUrl())
                    .setImageUrl(detailShareInfo.getPic())
                    .setOriginalId(detailShareInfo.getOriginalId())
                    .setTitle(detailShareInfo.getTitle())
                    .setMiniProgramPath(detailShareInfo.getMiniProgramPath())
                    .setContent(detailShareInfo.getDesc())
                    .setShareType(detailShareInfo.shareToMiniProgram() ? 3 : 0);
            ShareManager.shareWithUrl(shareContent, shareContent.url, ShareMedia.WECHAT);
        }
    }

    private void onMenuItem(int item) {
        onMenuAction(item);
    }

    /**
     * Item 6 asks for confirmation before delete, and item 7 saves to the gallery. Any other item
     * shares the work: locally when GalleryConfig allows it and shareLocalVideo handles the item,
     * otherwise through shareWork(item, 0), whose type 0 routes the fetched info to
     * shareDetailWithType.
     */
    private void onMenuAction(int item) {
        if (item == 6) {
            {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "worksPage";
                propEvent.type = "delete";
                propEvent.eventId = "click";
                CommonStatistics.logEvent(propEvent);
            }
            ConfirmDialog.create(this)
                    .setCancelText(R.string.xs_work_detail_delete_dialog_cancel)
                    .setConfirmText(R.string.xs_work_detail_delete_dialog_sure)
                    .setContent(R.string.xs_work_detail_delete_dialog_text)
                    .setCallback(new ConfirmDialog.Callback() {
                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            delete();
                        }

                        @Override
                        public void onCancel(ConfirmDialog dialog) {

                        }
                    }).show();
        } else if (item == 7) {
            requestStoragePermissionAndSave();
        } else if (workInfo != null) {
            // The "all/share" event is logged here only for a local share; the shareWork path logs
            // its own event for items 1 to 3.
            if (GalleryConfig.isShareLocally() && shareLocalVideo(item, this, workInfo.videoPath)) {
                {
                    PropEvent propEvent = new PropEvent();
                    propEvent.pageName = "all";
                    propEvent.type = "share";
                    propEvent.eventId = "click";
                    CommonStatistics.logEvent(propEvent);
                }
                return;
            }
            shareWork(item, 0);
        }
    }

    /**
     * Only items 1 and 3 are handled, and each logs its own event. Item 1 shares the given file;
     * item 3 calls shareToMoments without the file path. Any other item returns false so the
     * caller falls back to a link share.
     */
    private boolean shareLocalVideo(int item, FragmentActivity activity, String filepath) {
        if (item == 1) {
            shareViewModel.shareVideo(activity, filepath);
            {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "all";
                propEvent.type = "friendshare";
                propEvent.eventId = "click";
                CommonStatistics.logEvent(propEvent);
            }
            return true;
        } else if (item == 3) {
            {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "all";
                propEvent.type = "wxqshare";
                propEvent.eventId = "click";
                CommonStatistics.logEvent(propEvent);
            }
            shareViewModel.shareToMoments(activity);
            return true;
        }
        return false;
    }

    /**
     * Tries the local file first when the server asks for a file share and shareLocalVideo handles
     * the dialog type. Otherwise it builds the same link content as shareDetailInfo and passes the
     * dialog type to ShareManager.share.
     */
    private void shareDetailWithType(int dialogType, DetailShareInfo detailShareInfo) {
        if (detailShareInfo == null) return;
        if (workInfo != null && detailShareInfo.shareVideoFile() && shareLocalVideo(dialogType, this, workInfo.videoPath)) {
            return;
        }
        ShareContent shareContent = new ShareContent();
        shareContent.setCallback(new ChainedShareCallback() {
            @Override
            public void onShareFailed(@org.jetbrains.annotations.Nullable ShareMedia shareType) {
                super.onShareFailed(shareType);
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "sharePage";
                propEvent.type = "share";
                propEvent.eventId = "click";
                propEvent.status = "fail";
                CommonStatistics.logEvent(propEvent);
            }
        });
        shareContent.setActivity(this)
                .setUrl(detailShareInfo.getUrl())
                .setImageUrl(detailShareInfo.getPic())
                .setOriginalId(detailShareInfo.getOriginalId())
                .setTitle(detailShareInfo.getTitle())
                .setMiniProgramPath(detailShareInfo.getMiniProgramPath())
                .setContent(detailShareInfo.getDesc())
                .setShareType(detailShareInfo.shareToMiniProgram() ? 3 : 0);
        ShareManager.share(dialogType, shareContent);

    }

    /**
     * These interface callbacks have empty bodies here, so player events reach this activity and
     * are not acted on.
     */
    @Override
    public void onPlayerReset() {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onResult(int code, Bundle extra) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }
}
