/*
 * Declares the POST call that asks the server whether a newer app version is available.
 */
package com.syridor.upgrade;

import com.syridor.base.http.CommonResponse;
import com.syridor.live.support.ApiCall;

import retrofit2.http.POST;

public interface UpdateApi {

    public static final String UPDATE_PATH = "/a/base/update";

    @POST(UPDATE_PATH)
    ApiCall<CommonResponse<UpgradeEntity>> checkUpdate();

}
