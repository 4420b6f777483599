// Stand-in for the Umeng share SDK, com.umeng.socialize.ShareAction. Not the real SDK: no share
// platform is available, so share() answers the callback's onError(platform, Throwable("share
// platform not available")) later on the main thread (at once where there is no main looper).
// No network.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        if (listener == null) {
            return;
        }
        Runnable fail = () -> listener.onError(target, new Throwable("share platform not available"));
        Looper main = Looper.getMainLooper();
        if (main == null) {
            fail.run();
        } else {
            new Handler(main).post(fail);
        }
    }
}
