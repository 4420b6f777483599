/*
 * Keeps one process-wide Kuaishou ad manager that initializes the ad SDK once and loads feed and
 * native ads by numeric slot id.
 */
package com.syridor.live.support;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;

import org.jetbrains.annotations.NotNull;

public class KuaishouAdManager extends BaseAdManager {

    private static volatile KuaishouAdManager instance;

    protected KuaishouAdManager(@NotNull Context context, String appName, @NotNull String appId) {
        super(context, appName, appId);
    }

    /**
     * Double-checked locking on the volatile field builds the manager once from the application
     * context. Arguments passed on later calls are ignored, but each call still reaches initSdk.
     */
    public static KuaishouAdManager getInstance(@NotNull Context context, String appName, @NotNull String appId) {
    	if(instance == null) {
    		synchronized (KuaishouAdManager.class) {
    			if(instance == null) {
    				instance = new KuaishouAdManager(context.getApplicationContext(), appName, appId);
    			}
    		}
    	}
        instance.initSdk();
    	return instance;
    }

    @Override
    protected void initSdk() {
        // The initialized flag makes repeated getInstance calls skip a second SDK init.
        if(!initialized) {
            KsAdSDK.init(context, new SdkConfig.Builder().appId(appId).appName(appName).showNotification(false).debug(false).build());
            initialized = true;
        }
    }

    public void loadFeedAd(BannerAdRequest options, KsLoadManager.FeedAdListener listener) {
        try {
            // slotId must parse as a long. On failure the exception is only printed, and the
            // listener is never called.
            KsScene scene = new KsScene.Builder(Long.parseLong(options.slotId)).width(options.width).adNum(1).build();
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for needCount ads; a slot id that does not parse fails in the same silent way as in
     * loadFeedAd.
     */
    public void loadNativeAd2(AdOptions options, KsLoadManager.NativeAdListener listener) {
        try {
            KsScene scene = new KsScene.Builder(Long.parseLong(options.slotId)).adNum(options.needCount).build();
            KsAdSDK.getLoadManager().loadNativeAd(scene, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
