package com.syridor.app.main;

import com.syridor.base.http.CommonResponse;
import com.syridor.live.support.SingleSource2;

import retrofit2.http.POST;

/**
 * Retrofit service; the guide template is fetched by a POST with no body.
 */
public interface HomeTemplateApi {

    /**
     * 获取首页推荐引导模板
     */
    @POST("/a/template/guide")
    SingleSource2<CommonResponse<HomeRecommendEntity>> fetchGuideTemplate();
}
