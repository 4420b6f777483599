/*
 * Process-wide singleton that starts a share and carries its outcome back. share stores the
 * caller's listener and launches the platform's channel activity, which later calls the onShare
 * methods. Only one listener is held, so a second share before the first ends replaces it.
 */
package com.syridor.sharelib;

import android.app.Activity;
import android.content.Intent;

import com.syridor.common.AppUtils;
import com.syridor.live.support.ShareListener;
import com.syridor.sharelib.bean.ShareObject;
import com.syridor.sharelib.channel.BaseChannelActivity;
import com.syridor.sharelib.channel.qq.QQChannelActivity;
import com.syridor.sharelib.channel.wx.WXChannelActivity;

/**
 * Starts the channel activity of a ShareObject's platform (QQ, or WeChat for the rest) and relays
 * its outcome to the listener of the latest share. The listener may be null.
 */
public class ShareManager {
    private static volatile ShareManager instance;

    private ShareListener listener;

    public static ShareManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the second check inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public void share(Activity activity, ShareObject shareObject, ShareListener listener) {
        if (!AppUtils.isActivityValid(activity) || shareObject == null) {
            return;
        }
        this.listener = listener;
        Class<?> host = shareObject.platform == ShareObject.PLATFORM_QQ
                ? QQChannelActivity.class : WXChannelActivity.class;
        Intent intent = new Intent(activity, host);
        intent.putExtra(BaseChannelActivity.EXTRA_SHARE_OBJECT, shareObject);
        activity.startActivity(intent);
        // Passing (0, 0) turns off the enter and exit animations for the switch to the channel
        // activity.
        activity.overridePendingTransition(0, 0);
    }

    public void onShareStart(int platform) {
        if (listener != null) {
            listener.onStart(platform);
        }
    }

    /** The three endings below also drop the listener. */
    public void onShareResult(int platform) {
        // The listener is cleared before it is called, so any later ending for the same share
        // finds null and is dropped.
        ShareListener l = listener;
        listener = null;
        if (l != null) {
            l.onResult(platform);
        }
    }

    public void onShareCancel(int platform) {
        ShareListener l = listener;
        listener = null;
        if (l != null) {
            l.onCancel(platform);
        }
    }

    public void onShareError(int platform, int code, Throwable throwable) {
        ShareListener l = listener;
        listener = null;
        if (l != null) {
            l.onError(platform, code, throwable);
        }
    }
}
