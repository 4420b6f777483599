package com.syridor.live.support;

import com.syridor.base.http.CommonResponse;
import com.syridor.template.candy.bean.HomeListEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The user's liked templates, one page at a time; pages count from 1.
 */
public interface HomeApi {

    @FormUrlEncoded
    @POST("/a/template/likeList")
    ApiCall<CommonResponse<HomeListEntity>> getLikeList(@Field("page") int page);
}
