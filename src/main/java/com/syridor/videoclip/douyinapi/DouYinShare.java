/*
 * Starts a video share to another app and keeps the listener that reports its outcome. shareVideo
 * checks the file and the target package, stores the listener, and builds a ShareContract.Request
 * whose MediaContent holds the video. It then hands the request to a ServiceHolder. The result
 * comes back later through DouYinEntryActivity, which reads the listener from this singleton. The
 * listener is one shared slot, so a second share replaces the first share's listener.
 */
package com.syridor.videoclip.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.syridor.live.support.MediaContent;
import com.syridor.live.support.PackageUtils;
import com.syridor.live.support.ServiceFactory;
import com.syridor.live.support.ServiceHolder;
import com.syridor.live.support.ShareContract;
import com.syridor.live.support.ShareListener;
import com.syridor.live.support.VideoContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DouYinShare {
    private ShareListener listener;
    private static DouYinShare instance;

    /**
     * Lazily creates the single instance with double-checked locking, so the caller and the entry
     * activity see the same listener.
     */
    public static DouYinShare getInstance() {
        if (instance == null) {
            synchronized (DouYinShare.class) {
                if (instance == null) {
                    instance = new DouYinShare();
                }
            }
        }
        return instance;
    }

    //清除监听
    public void clearListener() {
        listener = null;
    }

    public ShareListener getListener() {
        return listener;
    }

    public void shareVideo(Activity activity, String filepath, List<String> topinc
            , ShareListener sListener) {
        // Precondition failures go straight to sListener, with code 1 for a missing package and 0
        // otherwise, before listener is replaced or onStart fires.
        if (TextUtils.isEmpty(filepath) || !new File(filepath).exists()) {
            sListener.onError(6, 0
                    , new Throwable("待分享的文件不存在"));
            return;
        }
        if (!PackageUtils.isPackageInstalled("com.ss.android.ugc.aweme")) {
            sListener.onError(6, 1
                    , new Throwable("未安装抖音"));
            return;
        }
        // Stored before the share is sent because the result arrives later in DouYinEntryActivity,
        // which looks it up here.
        this.listener = sListener;
        if (listener != null) {
            listener.onStart(6);
        }
        ServiceHolder shareSender = ServiceFactory.config(activity);

        ShareContract.Request request = new ShareContract.Request();

        ArrayList<String> chooseHashTag = new ArrayList<String>();

        // From API 30 (R) the path becomes a content URI from this app's FileProvider, with
        // authority package name plus ".fileprovider", and the target package gets read access to
        // it. Older versions pass the file path as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filepath));
            activity.grantUriPermission("com.ss.android.ugc.aweme", uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooseHashTag.add(uri.toString());
        } else {
            chooseHashTag.add(filepath);
        }
        // Topics are copied into hashTags; a null list leaves hashTags unset.
        if (topinc != null) {
            request.hashTags = new ArrayList<>(topinc);
        }
        VideoContent videoObject = new VideoContent();
        // videoPaths receives the single-entry list built above, holding the video URI or path.
        videoObject.videoPaths = chooseHashTag;

        MediaContent localOpenShareHostObject = new MediaContent();
        localOpenShareHostObject.mediaObject = videoObject;
        request.mediaContent = localOpenShareHostObject;

        // Checked only after the listener is set and onStart has fired, so on this path the caller
        // sees onStart followed by onError with code 0.
        if (shareSender == null) {
            sListener.onError(6, 0, new Throwable("配置错误"));
            return;
        }

        shareSender.share(request);
    }

}
