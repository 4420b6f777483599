/*
 * Supplies the base module's service at route /base/service. It returns a fixed empty channel and
 * user id, takes the access token from CryptoHelper's cached key, and forwards activity-creation
 * events to the app service.
 */
package com.syridor.base.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syridor.base.http.CryptoHelper;
import com.syridor.common.AppUtils;

import org.jetbrains.annotations.Nullable;

@Route(path = "/base/service")
public class BaseServiceImpl implements IBaseService {
    @Override
    public void onActivityCreated(@Nullable Activity activity, @Nullable Bundle bundle) {
        AppServiceHelper.handleActivityCreate(activity, bundle);
    }

    @Nullable
    @Override
    public String getChannel() {
        return "";
    }

    @Nullable
    @Override
    public String getUserId() {
        return "";
    }

    @Nullable
    @Override
    public String getAccessToken() {
        return CryptoHelper.getCacheEncKey(AppUtils.getApplication());
    }

    /**
     * Nothing needs setting up when ARouter creates this provider.
     */
    @Override
    public void init(Context context) {
    }
}
