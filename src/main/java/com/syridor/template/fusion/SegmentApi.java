/*
 * Retrofit declaration of a form-encoded POST to /a/segment that sends imageUrl and templateId
 * fields and wraps the reply in CommonResponse.
 */
package com.syridor.template.fusion;

import com.syridor.base.http.CommonResponse;
import com.syridor.live.support.ApiCall;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SegmentApi {
    @FormUrlEncoded
    @POST("/a/segment")
    ApiCall<CommonResponse<Object>> segmentFace(@Field("imageUrl") String imageUrl, @Field("templateId") int templateId);
}
