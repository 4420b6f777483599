/*
 * Uploads local files to an OSS bucket and downloads objects from it through one shared instance,
 * reporting progress, success and failure to TransferCallback listeners keyed by path. The OSS
 * client is created lazily: a transfer that finds no client is queued, requestUploadConfig fetches
 * the bucket config, and initOssClient builds the client and replays the queued transfers. The
 * client's credential provider fetches STS tokens from the server whenever the SDK asks for them.
 * Each requested path is filed under the activity path set by bindLifecycle, so releaseByActivity,
 * called from a lifecycle observer on destroy, can drop that activity's callbacks. Results are
 * cached per path so fetchUrl can answer later callers, and clearAll resets all of this state.
 */
package com.syridor.base.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.syridor.base.http.CommonResponse;
import com.syridor.base.http.ResponseLogger;
import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.common.AppUtils;
import com.syridor.common.AppConfig;
import com.syridor.common.FileUtils;
import com.syridor.common.Logger;
import com.syridor.common.Md5Utils;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.IoScheduler;
import com.syridor.live.support.NetworkChecker;
import com.syridor.live.support.MainScheduler;
import com.syridor.live.support.MediaTypes;
import com.syridor.live.support.RxSchedulers;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件管理
 */

public class FileStorageManager implements StorageLifecycleListener {

    private static String TAG = "FileStorageManager";

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a
     * reference before construction is finished.
     */
    private static volatile FileStorageManager instance = null;

    /**
     * Callback passed for each path that cleared the empty-path and network checks. initOssClient
     * reads it to replay queued transfers, and a failed config request notifies every entry.
     */
    private final ConcurrentHashMap<String, TransferCallback> callbacksByPath = new ConcurrentHashMap<>();
    /**
     * Whether each path's callback was passed with forceCallback. Replay restores it and treats a
     * missing entry as false.
     */
    private final ConcurrentHashMap<String, Boolean> forceCallbackByPath = new ConcurrentHashMap<>();
    /**
     * Activity path from the latest bindLifecycle; new transfers are filed under it in
     * pathsByActivity. After that activity is released it is null, and later paths are filed under
     * the null key.
     */
    private String currentActivityPath;
    /**
     * Callbacks registered by fetchUrl for paths with no cached result yet. Every notify method
     * calls the entry for its path in addition to the transfer's own callback holder.
     */
    private ConcurrentHashMap<String, TransferCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Files waiting for the OSS client; initOssClient uploads them and then clears the list.
     */
    private List<File> pendingUploadFiles = new ArrayList<>();

    /**
     * Remote paths waiting for the OSS client; initOssClient downloads them and then clears the
     * list.
     */
    private List<String> pendingDownloadPaths = new ArrayList<>();

    /**
     * Upload results keyed by local path: the public URL on success, an empty string on failure,
     * which fetchUrl reports as failure.
     */
    private HashMap<String, String> uploadedUrls = new HashMap<>();

    /**
     * Download results keyed by remote path: the local file path on success, an empty string on
     * failure.
     */
    private HashMap<String, String> downloadedPaths = new HashMap<>();

    /**
     * Paths requested while each activity path was current; releaseByActivity uses it to find the
     * callbacks to drop.
     */
    private HashMap<String, List<String>> pathsByActivity = new HashMap<>();

    /**
     * Observers registered by bindLifecycle, keyed by activity path, so releaseByActivity can
     * unregister them from the owner.
     */
    private HashMap<String, LifeFileStorageObserver> observersByActivity = new HashMap<>();

    private OSSClient ossClient;
    /**
     * True from the start of requestUploadConfig until the request fails or initOssClient returns,
     * so transfers arriving meanwhile wait in the queues behind a single config request.
     */
    private boolean stsRequesting;
    /**
     * Only the latest upload task is kept, so clearAll can cancel just that one.
     */
    private OSSAsyncTask uploadTask;
    private UploadConfigEntity uploadConfig;

    /**
     * The unlocked null check skips the lock once the instance exists; the second check inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static FileStorageManager getInstance() {
        if (instance == null) {
            synchronized (FileStorageManager.class) {
                if (instance == null) {
                    instance = new FileStorageManager();
                }
            }
        }
        return instance;
    }

    /**
     * The holder is the callback itself when forceCallback was set, otherwise a WeakReference to
     * it; a cleared reference skips the call. inPath is the local path for uploads and the remote
     * path for downloads.
     */
    private void notifySuccess(Object holder, String inPath, String outPath) {
        if (holder instanceof TransferCallback) {
            ((TransferCallback) holder).onSuccess(inPath, outPath);
        } else if (holder instanceof WeakReference) {
            WeakReference<TransferCallback> weakRef = (WeakReference<TransferCallback>) holder;
            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().onSuccess(inPath, outPath);
            }
        }
        // The fetchUrl callback for the same path is notified as well, after the transfer's own
        // callback.
        if (pendingCallbacks.containsKey(inPath)) {
            TransferCallback callback = pendingCallbacks.get(inPath);
            if (callback != null) {
                callback.onSuccess(inPath, outPath);
            }
        }
    }

    private void initOssClient(UploadConfigEntity config) {
        // A missing or invalid config only clears the flag: ossClient stays null and the queued
        // transfers stay queued, so the next transfer requests the config again.
        if (config == null || !config.isValid()) {
            stsRequesting = false;
            return;
        }
        uploadConfig = config;
        // Each time the SDK needs credentials, the token is fetched synchronously from the server.
        // A 200 response with data becomes a federation token; anything else becomes a
        // ClientException carrying the code and message.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider("") {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                try {

                    CommonResponse<UploadStsEntity> response = ApiCreator.getInstance()
                            .createSimpleService(UploadApi.class).getStsToken().execute().body();
                    Logger.printObjectTagged(TAG, "getFederationToken");
                    // Default code and message, used when the body is null or a 200 response has
                    // no data.
                    String code = "-1";
                    String msg = "参数错误";
                    if (response != null && response.getCode() == 200) {
                        if (response.getData() == null) {
                            throw new ClientException("ErrorCode: " + code + "| ErrorMessage: " + msg);
                        }

                        String accessKeyId = response.getData().getAccessKeyId();
                        String accessKeySecret = response.getData().getAccessKeySecret();
                        String securityToken = response.getData().getSecurityToken();

                        String expiration = response.getData().getExpiration();
                        return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                    }
                    // A non-200 body replaces the defaults with the server's code and message; a
                    // null body keeps the defaults.
                    if (response != null) {
                        code = String.valueOf(response.getCode());
                        msg = response.getMessage();
                    }
                    throw new ClientException("ErrorCode: " + code + "| ErrorMessage: " + msg);
                } catch (Exception e) {
                    // Every exception, including the ClientException thrown above, is wrapped in a
                    // new ClientException.
                    throw new ClientException(e);
                }
            }
        };

        // The client is built with the application context and the endpoint from the config.
        ossClient = new OSSClient(AppUtils.getApplication(), uploadConfig.endpoint, credentialProvider);

        if (AppConfig.isDebug) {
            OSSLog.enableLog();
        }
        // Cleared before the replay; the replayed transfers now find ossClient set and go straight
        // to the SDK without another config request.
        stsRequesting = false;

        // Each queued file is replayed with the callback and force flag saved when it was queued.
        // A callback released in the meantime by releaseByActivity replays as null, and the notify
        // methods then skip it.
        for (File file : pendingUploadFiles) {
            if (file != null) {
                TransferCallback callback = callbacksByPath.get(file.getPath());
                Boolean isForce = forceCallbackByPath.get(file.getPath());
                if (isForce == null) {
                    isForce = false;
                }
                uploadFile(file, callback, isForce);
            }
        }

        // Cleared after the loop, not during it; replayed uploads do not queue again because the
        // client now exists.
        pendingUploadFiles.clear();

        for (String path : pendingDownloadPaths) {
            TransferCallback callback = callbacksByPath.get(path);
            Boolean isForce = forceCallbackByPath.get(path);
            if (isForce == null) {
                isForce = false;
            }
            downloadFile(path, callback, isForce);
        }
        pendingDownloadPaths.clear();
    }

    /**
     * Routes the failure the same way as notifySuccess. Some failures pass "" as the path, and
     * since fetchUrl never registers an empty path, only the transfer's own callback hears those.
     */
    private void notifyFailure(Object holder, String path) {
        if (holder instanceof TransferCallback) {
            ((TransferCallback) holder).onFailure(path);
        } else if (holder instanceof WeakReference) {
            WeakReference<TransferCallback> weakRef = (WeakReference<TransferCallback>) holder;
            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().onFailure(path);
            }
        }
        if (pendingCallbacks.containsKey(path)) {
            TransferCallback callback = pendingCallbacks.get(path);
            if (callback != null) {
                callback.onFailure(path);
            }
        }
    }

    /**
     * DCIM/Camera under the app's external directory, with a trailing separator so getLocalPath
     * can append a file name directly.
     */
    private String getCameraDir() {
        String cameraDir =
                FileUtils.getExternalDir(AppUtils.getApplication(), "DCIM/Camera") + File.separator;
        return cameraDir;
    }

    private void requestUploadConfig() {
        // Only one config request runs at a time; transfers that arrive while it is in flight stay
        // queued for initOssClient.
        if (stsRequesting) return;
        stsRequesting = true;
        ApiCreator.getInstance().createSimpleService(UploadApi.class).getUploadInfo()
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.main())
                .subscribe(new ApiObserver<UploadConfigEntity>("sts_config_request_tag") {

                    @Override
                    public void onSuccess(UploadConfigEntity entity) {
                        initOssClient(entity);
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        // On failure the flag is cleared and every stored callback gets onFailure
                        // with its own path. The queues are left as they are, so those transfers
                        // still run if a later config request succeeds.
                        stsRequesting = false;
                        ResponseLogger.logException("sts_config_request_tag", ex);
                        Set<Map.Entry<String, TransferCallback>> entries = callbacksByPath.entrySet();
                        for (Map.Entry<String, TransferCallback> entry : entries) {
                            if (entry.getValue() != null) {
                                entry.getValue().onFailure(entry.getKey());
                            }
                        }
                    }
                });
    }

    /**
     * Picks a folder by the media type of the path, followed by the config's uploadDirPre (empty
     * when absent). With uploadDirPre "u1/", an image path gives "app/image/u1/", and uploadFile
     * appends the file name to get "app/image/u1/a.jpg".
     */
    private String buildObjectKeyPrefix(String path) {
        String uploadDirPre = uploadConfig != null && uploadConfig.uploadDirPre != null ? uploadConfig.uploadDirPre : "";
        if (MediaTypes.isImagePath(path)) {
            return "app/image/" + uploadDirPre;
        } else if (MediaTypes.isVideoPath(path)) {
            return "app/video/" + uploadDirPre;
        } else {
            return "app/other/" + uploadDirPre;
        }
    }

    private void onUploadProgress(final Object callbackHolder, final File file, PutObjectRequest request, long currentFileSize, long totalFileSize) {
        // Multiplying before dividing keeps small fractions: 512 of 2048 bytes gives 51200 / 2048
        // = 25.
        int progress = (int) (currentFileSize * 100 / totalFileSize);
        notifyProgress(callbackHolder, file.getPath(), progress);
    }

    /**
     * Delivers progress the same way as notifySuccess: the holder first, then any fetchUrl
     * callback for the path.
     */
    private void notifyProgress(Object holder, String path, int currentPressSize) {
        if (holder instanceof TransferCallback) {
            ((TransferCallback) holder).onProgress(path, currentPressSize);
        } else if (holder instanceof WeakReference) {
            WeakReference<TransferCallback> weakRef = (WeakReference<TransferCallback>) holder;
            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().onProgress(path, currentPressSize);
            }
        }
        if (pendingCallbacks.containsKey(path)) {
            TransferCallback callback = pendingCallbacks.get(path);
            if (callback != null) {
                callback.onProgress(path, currentPressSize);
            }
        }
    }

    /**
     * Holds the callback only weakly, so a caller that has been collected is skipped.
     */
    public void downloadFile(String urlPath, TransferCallback callback) {
        downloadFile(urlPath, callback, false);
    }

    public void removeCallback(String urlPath) {
        // Drops only the fetchUrl registration for the path; the callback stored by the transfer
        // itself stays.
        if (pendingCallbacks.containsKey(urlPath)) {
            pendingCallbacks.remove(urlPath);
        }
    }


    /**
     * Scans the image file.
     *
     * @param imagePath The image file.
     */
    public void scanImage(Activity activity, String imagePath) {

        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (!AppUtils.isContextValid(activity)) {
            return;
        }
        // From Android Q on, the file is inserted through MediaStoreHelper; older versions ask the
        // media scanner to index the path as a JPEG, with no completion listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStoreHelper.addImageToGallery(activity.getApplicationContext(), imagePath);
        } else {
            MediaScannerConnection.scanFile(AppUtils.getApplication(),
                    new String[]{imagePath},
                    new String[]{"image/jpeg"},
                    null);
        }
    }

    /**
     * Binding the current path again is ignored, so one activity path gets one observer. A new
     * path becomes current and registers an observer that calls releaseByActivity on destroy.
     */
    public void bindLifecycle(String activityPath, LifecycleOwner owner) {
        if (TextUtils.equals(activityPath, currentActivityPath)) {
            return;
        }
        currentActivityPath = activityPath;
        LifeFileStorageObserver observer = new LifeFileStorageObserver(currentActivityPath, owner, this);
        observersByActivity.put(currentActivityPath, observer);
        owner.getLifecycle().addObserver(observer);

    }

    public String getLocalPath(String remotePath) {
        if (TextUtils.isEmpty(remotePath)) return remotePath;
        // Keeps the text after the last '/' and places it in the camera directory:
        // "h/app/video/u1/a.mp4" becomes the camera directory plus "a.mp4".
        String fileName = remotePath.substring(remotePath.lastIndexOf('/') + 1);
        return getCameraDir() + fileName;
    }


    /**
     * Scans the video file.
     *
     * @param videoPath The video file.
     */
    public void scanVideo(Activity activity, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (!AppUtils.isContextValid(activity)) {
            return;
        }
        // Same as scanImage, but older versions have the path indexed as MP4 video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStoreHelper.addVideoToGallery(activity.getApplicationContext(), videoPath);
        } else {
            MediaScannerConnection.scanFile(AppUtils.getApplication(),
                    new String[]{videoPath},
                    new String[]{"video/mp4"},
                    null);
        }
    }

    public void uploadFile(final File file, final TransferCallback callback, boolean forceCallback) {
        // true keeps a strong reference so the callback outlives its owner; false holds it weakly.
        Object callbackHolder = forceCallback ? callback : new WeakReference<>(callback);
        String path = "";
        if (file != null && !TextUtils.isEmpty(file.getPath())) {
            path = file.getPath();
        }

        // The path is filed under the current activity before any check, so even an empty or
        // failing path is recorded for releaseByActivity.
        List<String> paths = pathsByActivity.get(currentActivityPath);
        if (paths == null) {
            paths = new ArrayList<>();
        }
        if (!paths.contains(path)) {
            paths.add(path);
        }
        pathsByActivity.put(currentActivityPath, paths);

        // A null file or empty path fails with "" as the path.
        if (file == null || TextUtils.isEmpty(path)) {
            notifyFailure(callbackHolder, "");
            return;
        }

        if (!NetworkChecker.isNetworkAvailable(AppUtils.getApplication())) {
            notifyFailure(callbackHolder, path);
            return;
        }
        // Stored before the client check so initOssClient can replay the transfer and a config
        // failure can report it.
        callbacksByPath.put(path, callback);
        forceCallbackByPath.put(path, forceCallback);
        if (ossClient == null) {
            pendingUploadFiles.add(file);
            requestUploadConfig();
            return;
        }
        // A client whose config has no bucket name fails with an empty path.
        if (uploadConfig == null || TextUtils.isEmpty(uploadConfig.bucket)) {
            notifyFailure(callbackHolder, "");
            return;
        }
        String objectKey = buildObjectKeyPrefix(path) + file.getName();
        Logger.printObjectTagged(TAG, "uploadFile: name " + objectKey);
        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(uploadConfig.bucket, objectKey, file.getPath());
        // Has the SDK run a CRC64 check on the upload.
        put.setCRC64(OSSRequest.CRC64Config.YES);

        Object holder = callbackHolder;

        put.setProgressCallback((request, currentFileSize, totalFileSize) ->
                onUploadProgress(holder, file, request, currentFileSize, totalFileSize));

        // Replaces any earlier task reference; only this latest upload can be cancelled by
        // clearAll.
        uploadTask = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The server ETag is compared without regard to case with the local file's MD5 on
                // the IO scheduler, and the outcome is handled on the main scheduler.
                Observable.<Boolean>create(emitter -> {
                    if (result != null) {
                        if (file != null && file.exists()) {
                            String servicesMd5 = result.getETag();
                            if (!TextUtils.isEmpty(servicesMd5)) {
                                emitter.onNext(servicesMd5.equalsIgnoreCase(Md5Utils.md5File(file)));
                                emitter.onComplete();
                            }
                        }
                    }
                }).subscribeOn(IoScheduler.get())
                        .observeOn(MainScheduler.get())
                        .subscribe(isSuccess -> handleUploadResult(file, objectKey, holder, isSuccess));

            }

            // A match builds the public URL from the bucket and key, notifies success and caches
            // the URL. A mismatch notifies failure and caches "", which fetchUrl then reports as
            // failure.
            private void handleUploadResult(final File file, final String objectKey, final Object holder, Boolean isSuccess) throws Exception {
                if (file != null && uploadedUrls != null) {
                    if (isSuccess) {
                        if (ossClient != null && uploadConfig != null) {
                            String url = ossClient.presignPublicObjectURL(uploadConfig.bucket, objectKey);
                            notifySuccess(holder, file.getPath(), url);
                            Logger.printObjectTagged(TAG, "onSuccess: url " + url);
                            uploadedUrls.put(file.getPath(), url);
                        }

                    } else {
                        Logger.printObjectTagged(TAG, "onFail: md5 is error");
                        notifyFailure(holder, file.getPath());
                        uploadedUrls.put(file.getPath(), "");
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest requestput, ClientException clientExcepion, ServiceException serviceException) {
                // When both exceptions are present, the service error replaces the client error in
                // the logged message.
                String errMsg = "";
                // 请求异常。
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等。
                    clientExcepion.printStackTrace();
                    errMsg = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常。
                    errMsg = serviceException.toString();
                }
                Logger.debug(errMsg);
                notifyFailure(holder, file.getPath());
                // The failure is cached as "", so later fetchUrl calls for this file get
                // onFailure.
                uploadedUrls.put(file.getPath(), "");
            }

        });
    }

    /**
     * Answers at once from the upload cache, then from the download cache, where an empty value
     * means failure. Otherwise the callback replaces any earlier one in pendingCallbacks and waits
     * for the next notify on that path. Returns false only for an empty path, and the callback is
     * held strongly.
     */
    public boolean fetchUrl(String filePath, TransferCallback callback) {
        if (TextUtils.isEmpty(filePath)) return false;
        if (uploadedUrls.containsKey(filePath)) {
            String url = uploadedUrls.get(filePath);
            if (TextUtils.isEmpty(url)) {
                callback.onFailure(filePath);
            } else {
                callback.onSuccess(filePath, url);
            }
            return true;
        } else if (downloadedPaths.containsKey(filePath)) {
            String url = downloadedPaths.get(filePath);
            if (TextUtils.isEmpty(url)) {
                callback.onFailure(filePath);
            } else {
                callback.onSuccess(filePath, url);
            }
            return true;
        } else {
            if (pendingCallbacks.containsKey(filePath)) {
                pendingCallbacks.remove(filePath);
            }
            pendingCallbacks.put(filePath, callback);
            return true;
        }
    }

    public void uploadFile(final File file, final TransferCallback callback) {
        uploadFile(file, callback, false);
    }

    /**
     * Follows the same steps as uploadFile: file the path under the current activity, fail on an
     * empty path or no network, store the callback and queue the path until the client exists.
     */
    public void downloadFile(String urlPath, TransferCallback callback, boolean forceCallback) {
        Object callbackHolder = forceCallback ? callback : new WeakReference<>(callback);
        List<String> paths = pathsByActivity.get(currentActivityPath);
        if (paths == null) {
            paths = new ArrayList<>();
        }
        if (!paths.contains(urlPath)) {
            paths.add(urlPath);
        }
        pathsByActivity.put(currentActivityPath, paths);

        if (TextUtils.isEmpty(urlPath)) {
            notifyFailure(callbackHolder, urlPath);
            return;
        }

        if (!NetworkChecker.isNetworkAvailable(AppUtils.getApplication())) {
            notifyFailure(callbackHolder, urlPath);
            return;
        }
        callbacksByPath.put(urlPath, callback);
        forceCallbackByPath.put(urlPath, forceCallback);

        if (ossClient == null) {
            pendingDownloadPaths.add(urlPath);
            requestUploadConfig();
            return;
        }

        // A client whose config has no bucket name fails with an empty path.
        if (uploadConfig == null || TextUtils.isEmpty(uploadConfig.bucket)) {
            notifyFailure(callbackHolder, "");
            return;
        }
        // The key is everything from "app/video" on. For example, "h/app/video/u1/a.mp4" gives
        // "app/video/u1/a.mp4". A path without it has no key to fetch and fails.
        int keyStart = urlPath.indexOf("app/video");
        if (keyStart < 0) {
            notifyFailure(callbackHolder, urlPath);
            return;
        }
        String objectKey = urlPath.substring(keyStart);
        Logger.printObjectTagged(TAG, "objectKey: " + objectKey);
        // 构造下载请求。
        GetObjectRequest get = new GetObjectRequest(uploadConfig.bucket, objectKey);
        Object holder = callbackHolder;
        ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功。
                long length = result.getContentLength();
                byte[] buffer = new byte[(int) length];
                int readCount = 0;
                while (readCount < length) {
                    try {
                        int read = result.getObjectContent().read(buffer, readCount, (int) length - readCount);
                        if (read < 0) {
                            break;
                        }
                        readCount += read;
                        // Long math keeps the product from overflowing: 300 of 1200 bytes gives
                        // 30000 / 1200 = 25.
                        long currentLength = readCount * 100L / length;
                        notifyProgress(holder, urlPath, (int) currentLength);
                    } catch (Exception e) {
                        OSSLog.logInfo(e.toString());
                        break;
                    }
                }
                // A short read fails the transfer and caches "" so that fetchUrl reports failure.
                if (readCount < length) {
                    notifyFailure(holder, urlPath);
                    downloadedPaths.put(urlPath, "");
                    return;
                }
                // 将下载到的数据写到本地文件。
                String tempLocalPath = getLocalPath(urlPath);
                try {
                    FileOutputStream fout = new FileOutputStream(tempLocalPath);
                    fout.write(buffer);
                    fout.close();
                } catch (Exception e) {
                    OSSLog.logInfo(e.toString());
                    notifyFailure(holder, urlPath);
                    downloadedPaths.put(urlPath, "");
                    return;
                }
                // Success is reported with the local path as the output. The path is then taken
                // off the queue if it is still there, and the local path is cached.
                notifySuccess(holder, urlPath, tempLocalPath);
                if (pendingDownloadPaths != null && pendingDownloadPaths.contains(urlPath)) {
                    pendingDownloadPaths.remove(urlPath);
                }
                downloadedPaths.put(urlPath, tempLocalPath);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                String errMsg = "";
                // 请求异常。
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等。
                    clientExcepion.printStackTrace();
                    errMsg = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常。
                    errMsg = serviceException.toString();
                }
                Logger.debug(errMsg);
                // Reports failure and caches "" so later fetchUrl calls fail at once.
                notifyFailure(holder, urlPath);
                downloadedPaths.put(urlPath, "");
            }
        });
    }

    /**
     * Resets every map and queue, cancels the latest upload task and drops the client, so the next
     * transfer fetches a new config. currentActivityPath is kept, and observers removed from the
     * map are not unregistered from their lifecycles here.
     */
    public void clearAll() {
        if (pathsByActivity != null) {
            pathsByActivity.clear();
        }
        if (observersByActivity != null) {
            observersByActivity.clear();
        }
        if (callbacksByPath != null) {
            callbacksByPath.clear();
        }
        if (forceCallbackByPath != null) {
            forceCallbackByPath.clear();
        }
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
        }
        if (uploadedUrls != null) {
            uploadedUrls.clear();
        }
        if (downloadedPaths != null) {
            downloadedPaths.clear();
        }
        if (pendingDownloadPaths != null) {
            pendingDownloadPaths.clear();
        }
        if (pendingUploadFiles != null) {
            pendingUploadFiles.clear();
        }
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        this.ossClient = null;
        stsRequesting = false;
    }

    /**
     * Clears the current activity path if it matches. Otherwise acts only when both maps are
     * non-empty. It drops the stored and fetchUrl callbacks of every
     * path requested under this activity path. Cached results in uploadedUrls and downloadedPaths
     * are kept, so fetchUrl can still answer them.
     */
    @Override
    public void releaseByActivity(String activityPath, LifecycleOwner owner) {
        if (TextUtils.equals(activityPath, currentActivityPath)) {
            currentActivityPath = null;
        }
        if (pathsByActivity != null && !pathsByActivity.isEmpty()
                && observersByActivity != null && !observersByActivity.isEmpty()) {
            List<String> list = pathsByActivity.get(activityPath);
            if (list != null) {
                for (String path : list) {
                    if (pendingCallbacks != null) {
                        pendingCallbacks.remove(path);
                    }
                    if (callbacksByPath != null) {
                        callbacksByPath.remove(path);
                    }
                    if (forceCallbackByPath != null) {
                        forceCallbackByPath.remove(path);
                    }
                }
            }
            pathsByActivity.remove(activityPath);
            LifeFileStorageObserver observer = observersByActivity.get(activityPath);
            if (observer != null) {
                // Unregisters the observer from the owner passed in, then forgets it.
                owner.getLifecycle().removeObserver(observer);
                observersByActivity.remove(activityPath);
            }
        }
    }
}
