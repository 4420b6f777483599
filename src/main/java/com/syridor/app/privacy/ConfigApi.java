/*
 * Retrofit definition of the form-encoded POST that returns the full app configuration wrapped in
 * a CommonResponse.
 */
package com.syridor.app.privacy;

import com.syridor.base.http.CommonResponse;
import com.syridor.live.support.ApiCall;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ConfigApi {

    String CONFIG_PATH = "/a/base/config";

    /**
     * 获取各种配置
     *
     * @param csjAppId csj app id
     */
    @FormUrlEncoded
    @POST(CONFIG_PATH)
    ApiCall<CommonResponse<AllConfigEntity>> fetchAppConfig(@Field("csjAppId") String csjAppId);
}
