/*
 * Checks that the target app is installed for QQ and the two WeChat platforms, then hands the
 * share to a ShareHelper it owns; other platform codes skip the check. After release drops the
 * helper, share returns without reporting anything.
 */
package com.syridor.sharelib.channel;

import android.app.Activity;

import com.syridor.live.support.PackageUtils;
import com.syridor.live.support.ShareHelper;
import com.syridor.sharelib.R;
import com.syridor.sharelib.bean.ShareObject;

/**
 * One share to one platform, run from its channel activity through ShareHelper. The helper is
 * dropped by release(), after which results are ignored.
 */
public class ShareChannel {

    /** Error codes: 0 from the share SDK, 1 the platform's app is not installed, 2 no platform. */
    public interface OnShareListener {
        void onStart();

        void onResult();

        void onError(int code, Throwable throwable);

        void onCancel();
    }

    public static final String PACKAGE_WECHAT = "com.tencent.mm";
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";

    protected final Activity activity;
    protected final ShareObject shareObject;
    protected ShareHelper helper;

    public ShareChannel(Activity activity, ShareObject shareObject) {
        this.activity = activity;
        this.shareObject = shareObject;
        this.helper = new ShareHelper();
    }

    /**
     * Refuses with code 1 when the platform's app is missing; otherwise hands the share to the
     * helper, which reports through listener.
     */
    public void share(OnShareListener listener) {
        // After release, or with no payload, share returns silently. The listener is never called,
        // so nothing closes the host activity through it.
        if (helper == null || shareObject == null) {
            return;
        }
        if (shareObject.platform == ShareObject.PLATFORM_QQ) {
            if (!PackageUtils.isPackageInstalled(PACKAGE_QQ)) {
                // The message is the localised not-installed text, which BaseChannelActivity shows
                // because the code is 1.
                listener.onError(1, new Throwable(activity.getString(R.string.share_qq_not_installed)));
                return;
            }
        } else if (shareObject.platform == ShareObject.PLATFORM_WECHAT
                || shareObject.platform == ShareObject.PLATFORM_WECHAT_CIRCLE) {
            if (!PackageUtils.isPackageInstalled(PACKAGE_WECHAT)) {
                listener.onError(1, new Throwable(activity.getString(R.string.share_wechat_not_installed)));
                return;
            }
        }
        helper.share2(activity, shareObject, listener);
    }

    public void release() {
        if (helper != null) {
            // The helper gets the activity for its own cleanup. Nulling it afterwards turns a
            // second release into a no-op.
            helper.release2(activity);
            helper = null;
        }
    }
}
