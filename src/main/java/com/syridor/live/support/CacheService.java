/*
 * Keeps an activity and an app id together for the object built from them; both fields are final
 * and visible within the package.
 */
package com.syridor.live.support;

import android.app.Activity;

/**
 * One part of the Douyin open API built by ServiceFactory for an activity and a client key.
 */
public class CacheService {
    final Activity activity;
    final String appId;

    public CacheService(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }
}
