// Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api.NativeCPUManager (the content feed
// loader). Not the real SDK: it has no content to give, so each loadAd answers
// onAdError("no ad", 20001) later on the main thread (at once where there is no main looper).
// No network.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeCPUManager {
    private final CPUAdListener listener;

    public NativeCPUManager(Context context, String appId, CPUAdListener listener) {
        this.listener = listener;
    }

    public void setLpFontSize(CpuLpFontSize fontSize) {
    }

    public void setLpDarkMode(boolean darkMode) {
    }

    public void setPopDialogIfDownloadAd(boolean popDialog) {
    }

    public void setRequestParameter(CPUAdRequest request) {
    }

    public void setRequestTimeoutMillis(int timeoutMillis) {
    }

    /**
     * pageIndex, channelId and showAd are ignored, and a null listener gets no answer; the real
     * manager requests that page of the given channel.
     */
    public void loadAd(int pageIndex, int channelId, boolean showAd) {
        if (listener == null) {
            return;
        }
        Runnable fail = () -> listener.onAdError("no ad", 20001);
        Looper main = Looper.getMainLooper();
        if (main == null) {
            fail.run();
        } else {
            new Handler(main).post(fail);
        }
    }

    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> data);

        void onAdError(String message, int errorCode);

        void onDisLikeAdClick(int position, String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdStatusChanged(String appPackageName);
    }
}
