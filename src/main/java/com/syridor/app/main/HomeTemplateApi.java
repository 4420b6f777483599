/*
 * Retrofit interface with a single POST call that fetches the home recommended guide template,
 * wrapped in ApiCall and CommonResponse.
 */
package com.syridor.app.main;

import com.syridor.base.http.CommonResponse;
import com.syridor.live.support.ApiCall;

import retrofit2.http.POST;

public interface HomeTemplateApi {

    /**
     * 获取首页推荐引导模板
     */
    @POST("/a/template/guide")
    ApiCall<CommonResponse<HomeRecommendEntity>> fetchGuideTemplate();
}
