/*
 * Runs the steps behind a tapped picture and reports each result through LiveData fields that the
 * album activity observes. processMedia prepares a file off the main thread, uploadImage sends it
 * through FileStorageManager, and requestEffectImage asks EffectApi for the effect; the caller
 * starts each step after the previous value arrives. processMedia also starts a countdown, and
 * cancelTasks, called on every failure and on the effect answer, stops it and sets the cancelled
 * flag so timeoutEvent is not posted.
 */
package com.syridor.effect.photo;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.base.storage.FileStorageManager;
import com.syridor.base.storage.TransferCallback;
import com.syridor.effect.EffectApi;
import com.syridor.effect.entity.EffectImageEntity;
import com.syridor.effect.entity.EffectTabConfig;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.ApiCall;
import com.syridor.live.support.CountdownHelper;
import com.syridor.live.support.GuideCallback;
import com.syridor.live.support.RxSchedulers;

import java.io.File;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import top.zibin.luban.Luban;

/**
 * 相册ViewModel
 */
public class PhotoViewModel extends ViewModel {
    //效果图片地址
    public MutableLiveData<String> effectUrl = new MutableLiveData<>();
    //压缩后的文件
    public MutableLiveData<File> compressedFile = new MutableLiveData<>();
    //上传图片的地址
    public MutableLiveData<String> imagePath = new MutableLiveData<>();
    public MutableLiveData<EffectTabConfig> tabConfig = new MutableLiveData<>();

    public MutableLiveData<Boolean> timeoutEvent = new MutableLiveData<>();
    /**
     * Subscription of the latest processMedia call, disposed in onCleared.
     */
    private Disposable disposable;

    /**
     * Reset by each processMedia; once true, a countdown that still finishes posts nothing.
     */
    private boolean cancelled = false;

    public static PhotoViewModel obtain(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(PhotoViewModel.class);
    }


    /**
     * Ends the current attempt's timeout by setting the flag and stopping the countdown.
     */
    private void cancelTasks() {
        cancelled = true;
        CountdownHelper.cancel();
    }

    private void onCompressed(File file) throws Exception {
        compressedFile.setValue(file);
    }

    /**
     * Posting null tells the observer that no file could be prepared.
     */
    private void onCompressFailed(Throwable throwable) throws Exception {
        cancelTasks();
        compressedFile.setValue(null);
    }

    /**
     * Ties the transfer manager to the activity's lifecycle under its toString key, then uploads.
     * A failure posts null and stops the countdown, while a success posts the returned string and
     * leaves the countdown running.
     */
    public void uploadImage(FragmentActivity context, File file) {
        FileStorageManager.getInstance().bindLifecycle(context.toString(), context);
        FileStorageManager.getInstance().uploadFile(file, new TransferCallback() {

            @Override
            public void onFailure(String request) {
                cancelTasks();
                imagePath.setValue(null);
            }

            @Override
            public void onProgress(String request, int progress) {
            }

            @Override
            public void onSuccess(String request, String result) {
                imagePath.setValue(result);
            }
        });
    }

    /**
     * Both outcomes end the countdown; a null response or a failed call posts null, so the
     * observer sees a single failure value.
     */
    public void requestEffectImage(String url, int effectType, int num) {
        ApiCreator.getInstance().createSimpleService(EffectApi.class)
                .getEffectImage(url, effectType, num)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribeWith(new ApiObserver<EffectImageEntity>() {
                    @Override
                    public void onSuccess(EffectImageEntity response) {
                        cancelTasks();
                        if (response != null) {
                            effectUrl.setValue(response.effectUrl);
                        } else {
                            effectUrl.setValue(null);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        cancelTasks();
                        effectUrl.setValue(null);
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null) {
            disposable.dispose();
        }
        cancelTasks();
    }

    /**
     * Posts null at once for a null entity. Otherwise it compresses only when width or height
     * exceeds 2000 or the size exceeds 5 * 1024 * 1024 = 5,242,880 bytes: 3000x2000 is compressed,
     * a 1920x1080 file of 4 MiB is used as is. The file is prepared on the io scheduler and
     * delivered on the main thread.
     */
    public void processMedia(Activity context, final MediaEntity entity) {
        // Reset before the countdown starts, so an earlier attempt's cancellation does not silence
        // this one.
        cancelled = false;
        startTimeoutWatch();
        if (entity == null) {
            cancelTasks();
            compressedFile.setValue(null);
            return;
        }
        boolean needCompress = false;
        if (entity.width > 2000 || entity.height > 2000) {
            needCompress = true;
        }
        if (entity.length > 5 * 1024 * 1024) {
            needCompress = true;
        }
        final boolean finalNeedCompress = needCompress;

        disposable = ApiCall.just(entity.originalPath)
                .observeOn(Schedulers.io())
                .map(s -> prepareFile(finalNeedCompress, context, entity, s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> onCompressed(file), e -> onCompressFailed(e));
    }


    private void startTimeoutWatch() {
        // 30 is passed to CountdownHelper unchanged; the event fires only if no step called
        // cancelTasks first.
        CountdownHelper.start(30, new GuideCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (!cancelled) {
                    timeoutEvent.setValue(true);
                }
            }
        });
    }


    /**
     * Luban's get() compresses synchronously on the io thread and its first output is used; an
     * empty result stops the countdown and returns null.
     */
    private File prepareFile(final boolean finalNeedCompress, final Activity context, final MediaEntity entity, String path) throws Exception {
        File file = null;
        if (finalNeedCompress) {
            List<File> fileList = Luban
                    .with(context)
                    .load(entity.originalPath)
                    .get();
            if (fileList == null || fileList.isEmpty()) {
                cancelTasks();
                return null;
            } else {
                file = fileList.get(0);
            }
        } else {
            file = new File(entity.originalPath);
        }

        return file;
    }


}
