/*
 * Runs the face-fusion pipeline for one photo: compress it with Luban on the io scheduler, upload
 * the result, then ask the segment endpoint to recognize it against a template. Each stage
 * publishes its outcome through its own LiveData, and the activity observing them starts the next
 * stage, so a null value signals failure. A 30-second timer started with compression sets timeout
 * unless cancelTimeout runs first. Every failure path and a recognition success call
 * cancelTimeout, and onCleared disposes the pending compression and the timer.
 */
package com.syridor.template.fusion;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.base.storage.FileStorageManager;
import com.syridor.base.storage.TransferCallback;
import com.syridor.common.Logger;
import com.syridor.live.support.ApiCall;
import com.syridor.live.support.ApiException;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import com.syridor.live.support.IoScheduler;
import com.syridor.live.support.MainScheduler;
import com.syridor.live.support.RxSchedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import top.zibin.luban.Luban;

public class FaceFusionViewModel extends ViewModel {
    /**
     * Handle for the background compression, disposed in onCleared so a cleared ViewModel receives
     * no late result.
     */
    private Disposable compressTask;

    public MutableLiveData<String> resultUrl = new MutableLiveData<>();
    public MutableLiveData<String> uploadUrl = new MutableLiveData<>();
    public MutableLiveData<File> compressedFile = new MutableLiveData<>();
    public MutableLiveData<Boolean> timeout = new MutableLiveData<>();
    private Disposable timeoutTask;
    /**
     * Once cancelTimeout sets this it stays true, so a timer tick that arrives after cancellation
     * cannot report a timeout.
     */
    private boolean cancelled = false;

    // Reports a timeout if processing has not finished within 30 seconds.
    private void startTimeout() {
        // Emits once after 30 seconds and is delivered on the main thread, because onTimeoutTick
        // calls setValue.
        timeoutTask = Observable.timer(30L, TimeUnit.SECONDS).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(it -> {
            onTimeoutTick(it);
        }, throwable -> throwable.printStackTrace());
    }

    private void onTimeoutTick(Long it) throws Exception {
        if (!cancelled) {
            timeout.setValue(true);
        }
    }

    private void onCompressError(Throwable throwable) throws Exception {
        cancelTimeout();
        compressedFile.setValue(null);
        Logger.printObject("融脸：图片压缩失败2");
    }

    private void onCompressed(File file) throws Exception {
        compressedFile.setValue(file);
    }

    private void cancelTimeout() {
        cancelled = true;
        if (timeoutTask != null) {
            timeoutTask.dispose();
            timeoutTask = null;
        }
    }

    /**
     * Blocking Luban call, run on the io scheduler from startCompress; only the first output file
     * is used, and when Luban yields none the timeout is cancelled and null is returned.
     */
    private File compressWithLuban(Activity activity, String filePath, String s1) throws Exception {
        List<File> files = Luban.with(activity).load(filePath).get();
        if (files != null && !files.isEmpty()) {
            Logger.printObject("融脸：图片压缩成功");
            return files.get(0);
        }
        cancelTimeout();
        return null;
    }

    public void recognize(String url, int templateId) {
        // An empty url or a non-positive templateId fails at once with a null result and no
        // network call.
        if (TextUtils.isEmpty(url) || templateId <= 0) {
            cancelTimeout();
            Logger.printObject("融脸：图片识别失败1");
            resultUrl.setValue(null);
            return;
        }
        // Both outcomes end the timeout; a non-null response posts a non-empty value, and anything
        // else posts null, which the activity reads as failure.
        ApiCreator.getInstance().createSimpleService(SegmentApi.class).segmentFace(url, templateId).compose(RxSchedulers.ioToMain())
                .compose(RxSchedulers.handleResult()).subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        cancelTimeout();
                        if (response != null) {
                            Logger.printObject("融脸：图片识别成功");
                            resultUrl.setValue("url");
                        } else {
                            Logger.printObject("融脸：图片识别失败3");
                            resultUrl.setValue(null);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        cancelTimeout();
                        resultUrl.setValue(null);
                        Logger.printObject("融脸：图片识别失败2");
                    }
                });
    }

    public void startCompress(Activity activity, String path) {
        // The timer starts before the path check, so the empty-path branch has to cancel it
        // straight away.
        startTimeout();
        if (!TextUtils.isEmpty(path)) {
            compressTask = ApiCall.just(path).observeOn(IoScheduler.io()).map(s -> {
                return compressWithLuban(activity, path, s);
            }).observeOn(MainScheduler.mainThread()).subscribe(file -> {
                onCompressed(file);
            }, throwable -> {
                onCompressError(throwable);
            });
        } else {
            cancelTimeout();
            compressedFile.setValue(null);
            Logger.printObject("融脸：图片压缩失败1");
        }
    }

    public void uploadImage(FragmentActivity activity, File file) {
        FileStorageManager.getInstance().bindLifecycle(activity.toString(), activity);
        // Progress is ignored; success does not cancel the timeout because recognition still
        // follows, while failure cancels it and posts null.
        FileStorageManager.getInstance().uploadFile(file, new TransferCallback() {
            @Override
            public void onProgress(String localPath, int percent) {

            }

            @Override
            public void onSuccess(String localPath, String downloadUrl) {
                Logger.printObject("融脸：图片上传成功");
                uploadUrl.setValue(downloadUrl);
            }

            @Override
            public void onFailure(String localPath) {
                Logger.printObject("融脸：图片上传失败");
                cancelTimeout();
                uploadUrl.setValue(null);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Only the compression and the timer are disposed here; the upload and recognition
        // callbacks are not tracked.
        if (compressTask != null) {
            compressTask.dispose();
        }
        cancelTimeout();
    }
}
