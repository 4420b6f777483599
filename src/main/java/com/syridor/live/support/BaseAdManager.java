/*
 * Holds the context, app name and app id a per-SDK manager needs. Subclasses implement initSdk and
 * set initialized themselves, since nothing here changes it.
 */
package com.syridor.live.support;

import android.content.Context;

/**
 * Base of the per-SDK facades: the SDK is set up once per app id with initSdk, and initialized
 * records whether that has succeeded.
 */
public abstract class BaseAdManager {
    protected Context context;
    protected String appName;
    protected String appId;
    protected boolean initialized;

    protected BaseAdManager(Context context, String appName, String appId) {
        this.context = context;
        this.appName = appName;
        this.appId = appId;
    }

    /**
     * Initializes the SDK unless that already succeeded.
     */
    protected abstract void initSdk();
}
