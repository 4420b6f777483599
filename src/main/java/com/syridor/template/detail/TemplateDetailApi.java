/*
 * Declares Retrofit form-encoded POST endpoints for template detail, video detail, liking and
 * using a template, each returning an ApiCall that wraps a CommonResponse.
 */
package com.syridor.template.detail;

import com.syridor.base.http.CommonResponse;
import com.syridor.live.support.ApiCall;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.detail.bean.WorkDetailRes;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TemplateDetailApi {

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the paths beginning with "/" resolve from the host root.
     */
    @FormUrlEncoded
    @POST("a/template/detail")
    ApiCall<CommonResponse<XsTemplateEntity>> getTemplateDetail(@Field("templateId") int templateId);

    /**
     * Several ids travel in one string field named videoIds.
     */
    @FormUrlEncoded
    @POST("/a/video/detail")
    ApiCall<CommonResponse<WorkDetailRes>> getVideoDetail(@Field("videoIds") String ids);

    @FormUrlEncoded
    @POST("/a/template/like")
    ApiCall<CommonResponse<Object>> likeTemplate(@Field("type") int type, @Field("templateId") int templateId);

    @FormUrlEncoded
    @POST("/a/template/use")
    ApiCall<CommonResponse<Object>> useTemplate(@Field("templateId") int templateId);
}
