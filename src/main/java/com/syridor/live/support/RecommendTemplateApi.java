/*
 * Retrofit service with one call; Retrofit builds the implementation, and the answer arrives as a
 * CommonResponse around an OutsideListEntity.
 */
package com.syridor.live.support;

import com.syridor.base.http.CommonResponse;
import com.syridor.template.recommend.OutsideListEntity;

import retrofit2.http.POST;

/**
 * The out-of-app recommended templates, each with the hour it is shown from; a POST with no body.
 * No code of the app names this endpoint; its path is this build's.
 */
public interface RecommendTemplateApi {

    @POST("/a/template/recommendList")
    ApiCall<CommonResponse<OutsideListEntity>> getRecommendList();
}
