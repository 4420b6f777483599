/*
 * Declares the form-encoded POST that submits an image URL and template id and returns a Flowable
 * of the wrapped crop result.
 */
package com.syridor.video.mvvm.request;

import com.syridor.base.http.CommonResponse;
import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SegmentApi {

    public static final String REQUEST_TAG = "imagema_tting_request_tag";

    @POST("/a/segment")
    @FormUrlEncoded
    Flowable<CommonResponse<ImageCropEntity>> requestSegment(@Field("imageUrl") String imageUrl, @Field("templateId") int templateId);

}
