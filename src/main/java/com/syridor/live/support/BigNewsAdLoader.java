/*
 * Process-wide loader that builds a new NativeCPUManager for every request and relays its loaded
 * items and errors to the caller's listener. The SDK's other callbacks are ignored. The context
 * from the first getInstance call is used for every later request.
 */
package com.syridor.live.support;

import android.content.Context;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;

import java.util.List;

/**
 * Loads one page of Baidu's content feed (news and ads mixed) for a channel, for the big news
 * card of the lock-screen page.
 */
public final class BigNewsAdLoader {

    /** The app's id at Baidu's content union (placeholder, as in NewsListFragment). */
    private static final String APP_ID = "YOUR_BAIDU_APP_ID";

    /**
     * volatile so the double-checked getInstance never sees a half-built loader.
     */
    private static volatile BigNewsAdLoader instance;

    private final Context context;

    private BigNewsAdLoader(Context context) {
        // Keeps the application context so the singleton holds no Activity, falling back to the
        // given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BigNewsAdLoader getInstance(Context context) {
        // Once the instance exists, later calls ignore their context argument.
        if (instance == null) {
            synchronized (BigNewsAdLoader.class) {
                if (instance == null) {
                    instance = new BigNewsAdLoader(context);
                }
            }
        }
        return instance;
    }

    public void loadAd(int channelId, int pageIndex, final BigNewsAdListener listener) {
        // The SDK callbacks call the listener without a null check, so it must not be null.
        NativeCPUManager manager = new NativeCPUManager(context, APP_ID, new NativeCPUManager.CPUAdListener() {
            @Override
            public void onAdLoaded(List<IBasicCPUData> data) {
                listener.onAdLoaded(data);
            }

            @Override
            public void onAdError(String message, int errorCode) {
                listener.onAdError(message, errorCode);
            }

            @Override
            public void onDisLikeAdClick(int position, String reason) {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onAdStatusChanged(String appPackageName) {
            }
        });
        // The SDK takes the page before the channel, the reverse of loadAd's own parameter order.
        manager.loadAd(pageIndex, channelId, true);
    }
}
