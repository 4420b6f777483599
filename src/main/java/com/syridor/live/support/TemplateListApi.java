/*
 * Retrofit declaration of a form-encoded POST to /a/template/list with channelId, page and
 * pageSize fields. The CommonResponse wrapping a HomeListEntity comes back as an ApiCall.
 */
package com.syridor.live.support;

import com.syridor.base.http.CommonResponse;
import com.syridor.template.candy.bean.HomeListEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * One page of a channel's template list; pages count from 1.
 */
public interface TemplateListApi {

    @FormUrlEncoded
    @POST("/a/template/list")
    ApiCall<CommonResponse<HomeListEntity>> getTemplateList(@Field("channelId") int channelId,
                                                            @Field("page") int page,
                                                            @Field("pageSize") int pageSize);
}
