/*
 * Asks a segmentation service for a segmented version of an image URL with a template id, runs the
 * call through shared scheduler and response-handling transformers, and hands the segmented image
 * URL or an ApiException to an optional callback. Each failure reaching onFailure is also logged
 * under the request tag.
 */
package com.syridor.video.mvvm.request;

import android.text.TextUtils;

import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.base.http.ResponseLogger;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.RxSchedulers;

public class ImageCropRequest {

    public static void requestSegment(String imageUrl, int templateId, final Callback callback) {
        ApiCreator.getInstance().createSimpleService(SegmentApi.class)
                .requestSegment(imageUrl, templateId)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResponse())
                .subscribe(new ApiObserver<ImageCropEntity>(SegmentApi.REQUEST_TAG) {
                    @Override
                    public void onSuccess(ImageCropEntity entity) {
                        // A null entity or empty segment URL is treated as an error and routed
                        // through onFailure with code -105, so the caller sees it as any other
                        // failure.
                        if (entity != null && !TextUtils.isEmpty(entity.getSegmentImageUrl())) {
                            // A null callback is allowed; results are then dropped, though
                            // failures are still logged.
                            if (callback != null) {
                                callback.onSuccess(entity.getSegmentImageUrl());
                            }
                        } else {
                            onFailure(new ApiException("响应异常，请稍后重试", -105));
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        if (callback != null) {
                            callback.onError(exception);
                        }
                        ResponseLogger.logException(SegmentApi.REQUEST_TAG, exception);
                    }
                });
    }

    public interface Callback {
        void onSuccess(String segmentImageUrl);

        void onError(ApiException exception);
    }
    
}
