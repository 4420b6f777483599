/*
 * Retrofit description of two form-encoded POST calls, each returning a CommonResponse wrapped in
 * ApiCall. WorkManager uses bindVideo to attach the uploaded video url, cover url and template id
 * to a work, and uses UPLOAD_TAG as its observer and log tag.
 */
package com.syridor.template.works;

import com.syridor.base.http.CommonResponse;
import com.syridor.live.support.ApiCall;
import com.syridor.template.publish.UploadWorkEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WorkUploadApi {

    String UPLOAD_TAG = "WORKS_UPLOAD_TAG";

    @FormUrlEncoded
    @POST("a/url/sign")
    ApiCall<CommonResponse<FileUrlEntity>> signUrls(@Field("urls") String keys);

    @FormUrlEncoded
    @POST("a/video/bind")
    ApiCall<CommonResponse<UploadWorkEntity>> bindVideo(@Field("uid") String uid, @Field("videoUrl") String videoServerUrl,
                                                    @Field("coverUrl") String imageServerUrl, @Field("templateId") String templateId);
}
