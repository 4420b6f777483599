/*
 * Both entry points first require a live activity and an installed WeChat. checkWeChat shows its
 * own toast, so a false result means the user has already been told and the caller only returns.
 * shareVideo turns the local path into a FileProvider content URI and sends it to one fixed WeChat
 * activity with read permission. shareToMoments only brings WeChat to the front. Every failure the
 * code handles ends in the same share_failed toast, and nothing is returned to the caller.
 */
package com.syridor.sharelib.views;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModel;

import com.syridor.common.AppUtils;
import com.syridor.live.support.PackageUtils;
import com.syridor.live.support.ToastUtil;
import com.syridor.sharelib.R;
import com.syridor.sharelib.channel.ShareChannel;

import java.io.File;

/**
 * Shares a local video to WeChat through the system share, without the WeChat SDK: to a chat
 * through WeChat's share screen, or to Moments by opening WeChat, whose Moments editor takes a
 * video only from the album. A missing WeChat or file is shown as a toast.
 */
public class ShareViewModel extends ViewModel {

    /**
     * The intent names this activity explicitly. If WeChat has no such activity, startActivity
     * throws ActivityNotFoundException and the catch below shows share_failed.
     */
    static final String WECHAT_SHARE_UI = "com.tencent.mm.ui.tools.ShareImgUI";

    public void shareVideo(Activity activity, String videoPath) {
        if (!AppUtils.isActivityValid(activity) || !checkWeChat(activity)) {
            return;
        }
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            ToastUtil.show(activity, R.string.share_failed);
            return;
        }
        try {
            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under that provider's configured paths. Otherwise getUriForFile throws
            // IllegalArgumentException, which lands in the catch.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(videoPath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName(ShareChannel.PACKAGE_WECHAT, WECHAT_SHARE_UI));
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(activity, R.string.share_failed);
        }
    }

    public void shareToMoments(Activity activity) {
        if (!AppUtils.isActivityValid(activity) || !checkWeChat(activity)) {
            return;
        }
        // This is null when WeChat has no launchable activity, even though the package is
        // installed.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(ShareChannel.PACKAGE_WECHAT);
        if (launch == null) {
            ToastUtil.show(activity, R.string.share_failed);
            return;
        }
        activity.startActivity(launch);
    }

    private boolean checkWeChat(Activity activity) {
        if (PackageUtils.isPackageInstalled(ShareChannel.PACKAGE_WECHAT)) {
            return true;
        }
        ToastUtil.show(activity, R.string.share_wechat_not_installed);
        return false;
    }
}
