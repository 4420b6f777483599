/*
 * Declares a form-encoded POST that sends the app id as the field csjAppId and returns a
 * CloudSwitchConfig inside CommonResponse; AdConfigManager.requestOsConfig makes this call.
 */
package com.syridor.adconfig;

import com.syridor.base.http.CommonResponse;
import com.syridor.common.NotProguard;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.live.support.ApiCall;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@NotProguard
public interface OsAdApi {
    @FormUrlEncoded
    @POST("a/base/outAdConfig")
    ApiCall<CommonResponse<CloudSwitchConfig>> getOutsideAdInfo(@Field("csjAppId") String appId);
}
