package com.syridor.upgrade;

import com.syridor.base.http.CommonResponse;
import com.syridor.live.support.SingleSource2;

import retrofit2.http.POST;

public interface UpdateApi {

    public static final String UPDATE_PATH = "/a/base/update";

    @POST(UPDATE_PATH)
    SingleSource2<CommonResponse<UpgradeEntity>> checkUpdate();

}
