package com.syridor.live.support;

import android.app.Activity;

/**
 * One part of the Douyin open API built by ServiceFactory for an activity and a client key.
 */
public class ImageService {
    final Activity activity;
    final String appId;

    public ImageService(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }
}
