/*
 * Drives a template detail screen: it fetches the template and its work list from the server into
 * LiveData, shows two onboarding overlays, and downloads a template package before opening media
 * selection. A download asks for permission, checks for a local copy, and queues a task whose
 * listener posts each status change through downloadStatusLiveData. After that it verifies the
 * md5, unzips on an io thread and records the template in memory and the database. useTemplate
 * cancels any download, builds a MediaList off the main thread, stores it in MediaManager and
 * routes by the template's source type. Both guide overlays share one timer disposable, and
 * onCleared disposes it along with the download, unzip and media-selection work.
 */
package com.syridor.template.detail.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.shixing.sxve.ui.EditPageListener;
import com.syridor.base.application.ActivityTracker;
import com.syridor.base.application.Router;
import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.common.Md5Utils;
import com.syridor.common.ZipUtils;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.AssetConfig;
import com.syridor.live.support.DisposableManager;
import com.syridor.live.support.DownloadManager2;
import com.syridor.live.support.CountdownHelper;
import com.syridor.live.support.FileUtils;
import com.syridor.live.support.FontInstaller;
import com.syridor.live.support.GalleryConfig;
import com.syridor.live.support.JsonUtils;
import com.syridor.live.support.LoadResult;
import com.syridor.live.support.MediaList;
import com.syridor.live.support.MediaManager;
import com.syridor.live.support.NetworkUtils;
import com.syridor.live.support.PermissionCallback;
import com.syridor.live.support.PermissionHelper;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.RxSchedulers;
import com.syridor.live.support.TextOverlayAsset;
import com.syridor.live.support.ToastUtil;
import com.syridor.media.ui.SelectMediaActivity;
import com.syridor.template.R;
import com.syridor.template.candy.bean.TemplateSqlEntity;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.detail.TemplateDetailApi;
import com.syridor.template.detail.bean.WorkDetailInfo;
import com.syridor.template.detail.bean.WorkDetailRes;
import com.syridor.template.detail.video.view.ScrollGuideView;
import com.syridor.template.fusion.VideoFaceActivity;
import com.syridor.template.persistence.LocalCache;
import com.syridor.video.bean.ITemplateEntity;
import com.syridor.video.widget.GuideTipView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TemplateDetailViewModel extends ViewModel {
    private static final int DEFAULT_TYPE = 0x01;
    /**
     * The active download, kept so releaseDownload can cancel it; it is set back to null
     * afterwards.
     */
    private DownloadTask downloadTask;
    /**
     * Set to 1 once fetchTemplate gets any answer, success or failure; an invalid id never sets
     * it.
     */
    public MutableLiveData<Integer> loadingStatus = new MutableLiveData<>();
    public MutableLiveData<List<WorkDetailInfo>> detailListLiveData = new MutableLiveData<>();
    public MutableLiveData<XsTemplateEntity> templateLiveData = new MutableLiveData<>();
    /**
     * Receives the same template object again on each status change: downloadStatus 1 to 3 marks
     * an active download, 4 a ready template with mTemplatePath set, and 6 a failure. A null value
     * means no template was given.
     */
    public MutableLiveData<XsTemplateEntity> downloadStatusLiveData = new MutableLiveData<>();

    /**
     * The pending unzip job; each new unzip disposes the previous one, and releaseDownload
     * disposes it too.
     */
    private Disposable unzipDisposable;
    /**
     * A per-instance flag read only by toggleDetailGuide; showScrollGuide and showDetailGuide
     * check their own persisted preference flags instead.
     */
    private boolean guideShown;//是否已经显示过滑动引导了
    /**
     * showDetailGuide stops only once the stored count exceeds this, so with 5 the guide can
     * appear at counts 0 through 5, six times in all.
     */
    private int maxGuideCount = 5;//引导弹窗显示的最大次数
    private GuideTipView detailGuideView;
    /**
     * One timer shared by both guides, so starting either guide's timer disposes the other's
     * pending auto-hide.
     */
    private Disposable guideTimerDisposable;
    private ScrollGuideView scrollGuideView;
    /**
     * An in-memory mirror of downloaded templates, filled by restoreDownloadedTemplates and
     * saveTemplateToDb and checked before the database in isTemplateDownloaded.
     */
    private List<TemplateSqlEntity> localTemplates = new ArrayList<>();


    /**
     * Shows the scroll guide only if the persisted flag is unset, and the flag is written at the
     * end of this call, so later calls return early.
     */
    public void showScrollGuide(View views) {
        if (views == null) {
            return;
        }
        boolean guideShown = PrefsUtil.getBoolean("show_detail_scroll_guide", false);
        if (guideShown) return;
        scrollGuideView = new ScrollGuideView(views.getContext());
        scrollGuideView.show();
        // A click dismisses the overlay and then, through dismissScrollGuide, shows the detail
        // guide for the same view.
        scrollGuideView.setOnClickListener(v -> onScrollGuideClick(views, v));
        //清空计时器
        if (guideTimerDisposable != null) {
            // Cancels the detail guide's 8-second timer if it is still pending, so only this
            // guide's 3-second auto-hide remains.
            guideTimerDisposable.dispose();
            guideTimerDisposable = null;
        }
        //3秒后自动隐藏
        guideTimerDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onScrollGuideTimeout(views, aLong), Throwable::printStackTrace);
        // Written right after showing, so the guide will not appear again even if the user never
        // taps it.
        PrefsUtil.putBoolean("show_detail_scroll_guide", true);
    }

    /**
     * A non-positive id posts null at once without touching loadingStatus; otherwise the request
     * runs on io and the result is posted on the main thread.
     */
    public void fetchTemplate(int id) {
        if (id <= 0) {
            templateLiveData.setValue(null);
            return;
        }

        ApiCreator.getInstance().createSimpleService(TemplateDetailApi.class)
                .getTemplateDetail(id)
                .compose(RxSchedulers.ioTransformer())
                .compose(RxSchedulers.mainTransformer())
                .subscribeWith(new ApiObserver<XsTemplateEntity>() {
                    @Override
                    public void onSuccess(XsTemplateEntity result) {
                        // Both outcomes set loadingStatus so the screen can end its loading state;
                        // a failure posts null as the template.
                        loadingStatus.setValue(1);
                        templateLiveData.setValue(result);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        loadingStatus.setValue(1);
                        templateLiveData.setValue(null);
                    }
                });
    }

    /**
     * Closing the scroll guide leads into the detail guide whenever a view is given, which is how
     * the two overlays appear in sequence.
     */
    public void dismissScrollGuide(View views) {
        if (scrollGuideView != null) {
            scrollGuideView.dismiss();
            scrollGuideView = null;
        }
        if (views != null) {
            showDetailGuide(views);//接着显示详情页引导
        }
    }

    /**
     * 点赞模版
     * @param value 1表示点赞
     * @param id 模版ID
     */
    public void likeTemplate(int value, int id) {
        // The server call's result is ignored, and the local like record below is updated at once
        // on the calling thread whatever the request returns.
        ApiCreator.getInstance()
                .createSimpleService(TemplateDetailApi.class)
                .likeTemplate(value, id)
                .compose(RxSchedulers.ioCompletable())
                .subscribe();

        // Only templates already in the like table are updated: value 1 sets isLike to true, and
        // any other value sets it to false.
        XsTemplateEntity collect = LocalCache.getInstance().getTemplateLikeDao().findById(id);
        if (collect != null) {
            collect.isLike = (value == 1);
            LocalCache.getInstance().getTemplateLikeDao().update(collect);
        }
    }

    /**
     * Rebuilds localTemplates. If the "download_template" preference is empty, it loads every row
     * from the template table. Otherwise it parses that JSON list, converts each non-null entry,
     * inserts the entries into the database and deletes the key, so this conversion runs once.
     */
    public void restoreDownloadedTemplates() {
        localTemplates.clear();
        String template = PrefsUtil.getString("download_template", "");
        if (TextUtils.isEmpty(template)) {
            List<TemplateSqlEntity> dbList = LocalCache.getInstance().getTemplateDao().queryAll();
            // An empty or null table leaves localTemplates empty.
            if (dbList == null || dbList.isEmpty()) {
                return;
            }
            localTemplates.addAll(dbList);
        } else {
            List<XsTemplateEntity> cached = JsonUtils.fromJsonList(template, XsTemplateEntity.class);
            if (cached != null) {
                List<TemplateSqlEntity> dbList = new ArrayList<>();
                for (XsTemplateEntity body : cached) {
                    if (body != null) {
                        TemplateSqlEntity entity = new TemplateSqlEntity();
                        entity.convertTemplateToSql(body);
                        dbList.add(entity);
                    }
                }
                localTemplates.addAll(dbList);
                LocalCache.getInstance().getTemplateDao().insertAll(dbList);
            }
            // The key is removed even when parsing returns null, so unparsable data is dropped
            // rather than read again.
            PrefsUtil.remove("download_template");
        }
    }

    /**
     * The first call on this instance shows the scroll guide, which in turn chains to the detail
     * guide; later calls go straight to the detail guide.
     */
    public void toggleDetailGuide(View anchor) {
        if (guideShown) {
            showDetailGuide(anchor);
        } else {
            guideShown = true;
            showScrollGuide(anchor);
        }
    }

    public void loadWorkDetail(String id) {
        ApiCreator.getInstance().createSimpleService(TemplateDetailApi.class)
                .getVideoDetail(id)
                .compose(RxSchedulers.ioTransformer())
                .compose(RxSchedulers.mainTransformer())
                .subscribeWith(new ApiObserver<WorkDetailRes>() {
                    @Override
                    public void onSuccess(WorkDetailRes result) {
                        // A null response leaves detailListLiveData unchanged, while a failure
                        // posts null.
                        if (result != null) {
                            detailListLiveData.setValue(result.getDetailList());
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        detailListLiveData.setValue(null);
                    }
                });
    }
    /**
     * 详情页显示引导弹窗
     */
    public void showDetailGuide(View anchor) {
        if (anchor == null) {
            return;
        }
        // Skips when the persisted "show_detail_guide" flag is set or when the stored display
        // count is past maxGuideCount.
        boolean guideShown = PrefsUtil.getBoolean("show_detail_guide", false);
        if (guideShown) return;
        int count = PrefsUtil.getInt("show_detail_guide_count", 0);
        if (count > maxGuideCount) {
            return;
        }
        detailGuideView = new GuideTipView(anchor.getContext());
        detailGuideView.setGuideType(DEFAULT_TYPE);
        // Places the tip at the anchor's bottom edge.
        detailGuideView.show(anchor.getBottom(), "点击制作同款视频");
        //清空计时器
        if (guideTimerDisposable != null) {
            guideTimerDisposable.dispose();
            guideTimerDisposable = null;
        }
        //8秒后自动隐藏
        guideTimerDisposable = Observable.timer(8, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDetailGuideTimeout, Throwable::printStackTrace);
        // The pre-increment stores the new count; for example, 0 becomes 1 after the first
        // display.
        PrefsUtil.putInt("show_detail_guide_count", ++count);
    }

    /**
     * 关闭引导弹窗
     */
    public void dismissDetailGuide() {
        if (detailGuideView != null) {
            // CountdownHelper is reset only when a detail guide is actually showing.
            CountdownHelper.reset();
            detailGuideView.dismiss();
            detailGuideView = null;
        }
    }

    /**
     * 下载模板
     */
    public void downloadTemplate(FragmentActivity activity, XsTemplateEntity tByOpenCallback) {
        if (tByOpenCallback != null) {
            // The use report is sent before, and apart from, the permission request.
            ApiCreator.getInstance().createSimpleService(TemplateDetailApi.class)
                    .useTemplate(tByOpenCallback.id)
                    .compose(RxSchedulers.ioCompletable())
                    .subscribe();
        }
        PermissionHelper.requestPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                // The download starts only from the granted callback.
                startDownload(tByOpenCallback);
            }
        });
    }

    public void releaseDownload() {
        // Cancels the current download, disposes any pending unzip and removes the media-selection
        // job registered under "SelectMedia"; downloadTask is set to null last so the cancel call
        // still gets the task.
        DownloadManager2.cancel(downloadTask);//要取消这个下载任务
        if (unzipDisposable != null) {
            unzipDisposable.dispose();
            unzipDisposable = null;
        }
        DisposableManager.getInstance().remove("SelectMedia");
        downloadTask = null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        DisposableManager.getInstance().remove("SelectMedia");
        // Disposes the guide timer so it cannot fire after clearing; releaseDownload then handles
        // the download, unzip and media-selection work.
        if (guideTimerDisposable != null) {
            guideTimerDisposable.dispose();
            guideTimerDisposable = null;
        }
        releaseDownload();
    }

    /**
     * 由模板跳转到媒体选择页面
     */
    public void useTemplate(FragmentActivity activity, XsTemplateEntity t) {
        // Each guard returns silently: a null template, an activity that is not the visible one,
        // no network, or an invalid context.
        if (t == null) {
            return;
        }
        if (ActivityTracker.getVisibleActivity() != activity) {
            return;
        }

        // Making the same video needs a network connection.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        //判断上下文是否有效
        boolean contextValid = AppUtils.isContextValid(activity);
        if (!contextValid) {
            return;
        }

        // Cancels any running download and unzip, and any earlier media-selection job, before
        // opening a new one.
        releaseDownload();
        PermissionHelper.requestPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                openTemplate(activity, t);
            }
        });
    }

    private void openTemplate(Activity activity, ITemplateEntity t) {
        // loadTemplateModel runs on an io thread and emits a single MediaList, which is handled on
        // the main thread; registering it under "SelectMedia" lets releaseDownload and onCleared
        // dispose it.
        Disposable disposable = Observable.<MediaList>create(emitter -> loadTemplateModel(activity, t, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onTemplateModelReady(activity, t, model), Throwable::printStackTrace);
        DisposableManager.getInstance().add("SelectMedia", disposable);
    }

    private void onTemplateModelReady(Activity activity, ITemplateEntity t, MediaList mediaList) throws Exception {
        // Stores the list in MediaManager before routing to the next screen.
        MediaManager.getInstance().setMediaList(mediaList);
        routeByTemplateType(activity, t);
    }

    private void routeByTemplateType(Activity activity, ITemplateEntity t) {
        // A null template opens a plain media picker configured from GalleryConfig.
        if (t == null) {
            Bundle ordinaryBundle = new Bundle();
            ordinaryBundle.putString("galleryTips", GalleryConfig.getGalleryTips());
            ordinaryBundle.putInt("limitMediaCount", GalleryConfig.getLimitCount());
            ordinaryBundle.putInt("MediaType", 0);
            Router.getInstance().navigate(activity, SelectMediaActivity.class, ordinaryBundle);
            return;
        }
        int type = t.getFrom();
        Bundle maxBundle = new Bundle();
        maxBundle.putSerializable("TemplateEntity", t);
        // The caller's simple class name is passed as "from".
        maxBundle.putSerializable("from", activity.getClass().getSimpleName());
        // getFrom picks the screen: 1 opens the picker with up to 9 items, 2 a single-item picker
        // of MediaType 2 with the segment image type, 3 VideoFaceActivity, and any other value
        // shows an unsupported-template toast.
        switch (type) {
            case 1:
                maxBundle.putInt("limitMediaCount", 9);//跳转到九宫格选择
                maxBundle.putInt("MediaType", 0);
                Router.getInstance().navigate(activity, SelectMediaActivity.class, maxBundle);
                break;
            case 2:
                maxBundle.putInt("limitMediaCount", 1);
                maxBundle.putInt("MediaType", 2);
                maxBundle.putInt("segmentType", t.getSegmentImageType());//分割类型
                Router.getInstance().navigate(activity, SelectMediaActivity.class, maxBundle);
                break;
            case 3:
                Router.getInstance().navigate(activity, VideoFaceActivity.class, maxBundle);
                break;
            default:
                Context context = AppUtils.getApplication();
                ToastUtil.show(context, context.getString(R.string.xs_un_support_template));
                break;
        }
    }

    /**
     * The callback for the detail guide's 8-second auto-hide.
     */
    private void onDetailGuideTimeout(Long aLong) throws Exception {
        //隐藏引导弹窗
        dismissDetailGuide();
    }

    /**
     * Emits one MediaList and then completes. The list is valid when built from the template path;
     * for a null template, or when the constructor throws, it has an empty path and valid set to
     * false.
     */
    private void loadTemplateModel(Activity activity, ITemplateEntity t, ObservableEmitter<MediaList> emitter) throws Exception {
        copyFontsIfNeeded(activity);

        if (t != null) {
            try {
                // The listener callbacks do nothing; it only supplies an empty title and isDefault
                // false.
                EditPageListener editPageListener = new EditPageListener() {
                    @Override
                    public void onLoaded(@Nullable LoadResult result) {

                    }

                    @Override
                    public void onOverlay(@Nullable TextOverlayAsset overlay) {

                    }

                    @Override
                    public String getTitle() {
                        return "";
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }
                };
                MediaList mediaList = new MediaList(t.getTemplatePath(), editPageListener);
                emitter.onNext(mediaList);
            } catch (Exception e) {
                MediaList mediaList = new MediaList("", null);
                mediaList.valid = false;
                emitter.onNext(mediaList);
            }
        } else {
            MediaList mediaList = new MediaList("", null);
            mediaList.valid = false;
            emitter.onNext(mediaList);
        }
        emitter.onComplete();
    }

    /**
     * Runs only when the app's external "fonts" directory exists: installing needs at least one
     * entry in it, while copyFonts runs whenever the directory exists.
     */
    private void copyFontsIfNeeded(Activity activity) {
        // 应用目录下已有字体时安装字体
        File file = activity.getExternalFilesDir("fonts");
        if (file != null && file.exists()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                FontInstaller.install(activity, "fonts", file.getPath());
            }

            AssetConfig.instance.copyFonts(activity);
        }
    }

    private void startDownload(XsTemplateEntity t) {
        // A null template posts null; an empty download link posts status 6 and stops.
        if (t == null) {
            downloadStatusLiveData.setValue(null);
            return;
        }
        if (TextUtils.isEmpty(t.download)) {
            t.downloadStatus = 6;
            downloadStatusLiveData.setValue(t);
            Logger.printObject("下载：链接为空");
            return;
        }

        // 1 开始、2 已连接、3 下载中
        if (t.downloadStatus == 1
                || t.downloadStatus == 2
                || t.downloadStatus == 3) {
            // Stops a second task from being queued for a template whose object still shows status
            // 1, 2 or 3.
            ToastUtil.show(AppUtils.getApplication(), "正在下载中，请稍后");
            Logger.printObject("下载：正在下载中");
            return;
        }
        // For id 42 this is <external files>/XsVideo/template/1/42, and the zip lands at
        // .../42/42.zip.
        String parentFile = getTemplateDir(t.id);
        boolean downloaded = isTemplateDownloaded(t.id, t.md5);
        // An existing copy is reported as status 4 with its path, without downloading.
        if (downloaded) {
            t.downloadStatus = 4;
            t.mTemplatePath = parentFile;
            downloadStatusLiveData.setValue(t);
            Logger.printObject("下载：已经下载过");
            return;
        }
        String fileName = t.id + ".zip";
        DownloadManager2.init();
        Logger.printObject("下载：请求下载链接地址为" + t.download);
        // The task is kept so releaseDownload can cancel it.
        downloadTask = DownloadManager2.enqueue(t.download, parentFile, fileName, new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                //开始下载
                t.downloadStatus = 1;
                t.downloadProgress = 0;
                downloadStatusLiveData.setValue(t);

                PropEvent event = new PropEvent();
                event.pageName = "all";
                event.type = "model";
                event.eventId = "download";
                event.status = "start";
                CommonStatistics.logEvent(event);
                Logger.printObject("下载：开始下载");
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
                //重试下载
                Logger.printObject("下载：自动重试");
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Turns bytes received into a percentage; a total length of 0 gives 0 to avoid
                // dividing by zero, and the value is capped at 100. For example, 2,500,000 of
                // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25, and the multiplication is
                // done in long.
                int i;
                if (totalLength == 0) {
                    i = 0;
                } else {
                    i = (int) ( (currentOffset * 100)  / totalLength);
                    if (i >= 100) {
                        i = 100;
                    }
                }
                t.downloadStatus = 3;
                t.downloadProgress = i;
                downloadStatusLiveData.setValue(t);
                //下载中
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                //连接成功
                t.downloadStatus = 2;
                t.downloadProgress = 0;
                downloadStatusLiveData.setValue(t);
                Logger.printObject("下载：连接成功");
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                //下载结束
                if (cause == EndCause.COMPLETED) {
                    // On completion the status is not changed here: unzipTemplate sets 6 if
                    // verification or unzipping fails, and onUnzipSuccess sets 4.
                    t.mTemplatePath = parentFile;
                    unzipTemplate(t, fileName);
                    Logger.printObject("下载：下载成功");
                } else {
                    // Any other end cause marks the download failed, with progress reset to 0.
                    t.downloadStatus = 6;
                    t.downloadProgress = 0;
                    downloadStatusLiveData.setValue(t);
                    if (cause != null) {
                        Logger.printObject("下载：下载失败" + cause);
                    }
                }
            }
        });
    }

    private String getTemplateDir(int templateId) {
        File videos = AppUtils.getApplication()
                .getExternalFilesDir("XsVideo" + File.separator + "template" + File.separator + "1");
        return new File(videos, String.valueOf(templateId)).getPath();
    }

    private void unzipTemplate(XsTemplateEntity t, String saveName) {
        if (t == null) {
            downloadStatusLiveData.setValue(null);
            return;
        }
        // The zip must exist, be non-empty and have an md5 equal to the template's md5; an empty
        // expected md5 also counts as a failure.
        String unzipFile = t.mTemplatePath + File.separator + saveName;
        File file = new File(unzipFile);
        boolean check = file.exists() && file.length() > 0;

        if (!check || TextUtils.isEmpty(t.md5) || !TextUtils.equals(Md5Utils.md5File(file), t.md5)) {
            t.downloadStatus = 6;
            t.downloadProgress = 0;
            downloadStatusLiveData.setValue(t);
            return;
        }
        if (unzipDisposable != null) {
            // Disposes a previous unzip so that only the latest one posts results.
            unzipDisposable.dispose();
        }
        unzipDisposable = Observable.<String>create(emitter -> {
                    // Extracts into the template directory, emits that path and then deletes the
                    // zip; with no parent the stream completes without emitting, so no status is
                    // posted.
                    if (!TextUtils.isEmpty(file.getParent())) {
                        ZipUtils.unzip(unzipFile, file.getParent());
                        emitter.onNext(file.getParent());
                        FileUtils.deleteRecursively(file);//解压完成删除此文件
                    }
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(str -> onUnzipSuccess(t, str), e -> onUnzipError(t, e));
    }

    private void onUnzipSuccess(XsTemplateEntity t, String savePath) throws Exception {
        // A template counts as ready only if the extracted folder holds config.json; otherwise
        // status 6 is posted.
        if (TextUtils.isEmpty(savePath)) {
            if (t != null) {
                t.downloadStatus = 6;
                t.downloadProgress = 0;
            }
            downloadStatusLiveData.setValue(t);
            return;
        }
        File file = new File(savePath);
        File file1 = new File(file, "config.json");
        if (!file1.exists()) {
            if (t != null) {
                t.downloadStatus = 6;
                t.downloadProgress = 0;
            }
            downloadStatusLiveData.setValue(t);
            return;
        }
        //保存到数据库
        saveTemplateToDb(t);
        if (t != null) {
            t.downloadStatus = 4;
            t.downloadProgress = 100;
            // savePath is the template directory that the zip was extracted into.
            t.mTemplatePath = savePath;
        }
        downloadStatusLiveData.setValue(t);

        PropEvent event = new PropEvent();
        event.pageName = "all";
        event.type = "model";
        event.eventId = "download";
        event.status = "success";
        CommonStatistics.logEvent(event);
    }

    private void saveTemplateToDb(XsTemplateEntity t) {
        if (t == null) return;
        TemplateSqlEntity entity = new TemplateSqlEntity();
        entity.convertTemplateToSql(t);
        // The memory list skips entries for which contains is true, but the DAO insert runs every
        // time.
        boolean contains = localTemplates.contains(entity);
        if (!contains) {
            localTemplates.add(entity);
        }
        LocalCache.getInstance().getTemplateDao().insert(entity);
    }

    private void onUnzipError(XsTemplateEntity t, Throwable throwable) throws Exception {
        // Any exception from the unzip stream marks the template failed, with progress 0.
        throwable.printStackTrace();
        //如果文件解压失败
        if (t != null) {
            t.downloadStatus = 6;
            t.downloadProgress = 0;
        }
        downloadStatusLiveData.setValue(t);
    }

    private boolean isTemplateDownloaded(int id, String md5) {
        // Memory entries must match the id, have an existing savePath and carry the same md5.
        if (localTemplates != null) {//先直接从本地内存中找
            for (TemplateSqlEntity entity : localTemplates) {
                if (entity.id == id && !TextUtils.isEmpty(entity.savePath)) {
                    File file = new File(entity.savePath);
                    if (file.exists() && TextUtils.equals(entity.md5, md5)) {
                        return true;
                    }
                }
            }
        }
        //本地内存中找不到再从数据库中找
        TemplateSqlEntity query = LocalCache.getInstance().getTemplateDao().queryById(id);
        // The database fallback matches by id and an existing savePath only, without comparing
        // md5.
        return query != null && !TextUtils.isEmpty(query.savePath) && new File(query.savePath).exists();
    }

    private void onScrollGuideTimeout(View anchor, Long aLong) throws Exception {
        // The 3-second timeout and a click both dismiss the scroll guide and chain to the detail
        // guide for the same anchor.
        dismissScrollGuide(anchor);
    }

    private void onScrollGuideClick(View anchor, View v) {
        dismissScrollGuide(anchor);
    }
}
