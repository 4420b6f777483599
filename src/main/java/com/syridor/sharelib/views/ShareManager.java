/*
 * Static entry points that turn a share request into a platform action. share maps a board type to
 * a ShareMedia and shareWithUrl first sets the url; both end in shareToPlatform. It takes one of
 * three paths by media: a clipboard copy, the Douyin video share, or a ShareObject sent through
 * the sharelib singleton. Platform outcomes return through a CallbackListener that renames them to
 * the media, and every callback call is skipped when content.callback is null.
 */
package com.syridor.sharelib.views;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.syridor.common.AppUtils;
import com.syridor.live.support.ShareListener;
import com.syridor.live.support.ToastUtil;
import com.syridor.sharelib.R;
import com.syridor.sharelib.bean.ShareImageObject;
import com.syridor.sharelib.bean.ShareObject;
import com.syridor.sharelib.bean.ShareTextObject;
import com.syridor.videoclip.douyinapi.DouYinShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shares a ShareContent to the target picked on the share board (a ShareClickCallback type) or
 * named as a ShareMedia. WeChat, Moments and QQ go through sharelib.ShareManager, Douyin through
 * DouYinShare, and copy-link puts the url on the clipboard. Outcomes reach content.callback.
 */
public final class ShareManager {

    private ShareManager() {
    }

    public static void share(int type, ShareContent content) {
        // Types that map to null return here without touching any callback.
        ShareMedia media = toMedia(type);
        if (media != null) {
            shareToPlatform(content, media);
        }
    }

    public static void shareWithUrl(ShareContent content, String url, ShareMedia media) {
        // With null content the url is skipped, and shareToPlatform then returns at once.
        if (content != null) {
            content.setUrl(url);
        }
        shareToPlatform(content, media);
    }

    public static void shareToPlatform(ShareContent content, ShareMedia media) {
        // Missing content, a missing media or an invalid activity ends the call silently. No
        // callback can be made, because the callback lives on content.
        if (content == null || media == null || !AppUtils.isActivityValid(content.activity)) {
            return;
        }
        Activity activity = content.activity;
        ChainedShareCallback callback = content.callback;
        // The listener is built for every path, but only the Douyin and platform paths use it;
        // copy-link reports straight to the callback.
        ShareListener listener = new CallbackListener(media, callback);
        switch (media) {
            case COPY_LINK:
                copyLink(activity, content, media, callback);
                break;
            case DOU_YIN:
                DouYinShare.getInstance().shareVideo(activity, content.videoPath, content.getTopics(), listener);
                break;
            default:
                ShareObject shareObject = toShareObject(activity, content, toPlatform(media));
                // A null payload means an image share without an image. It is reported as a
                // failure at once, before any activity starts.
                if (shareObject == null) {
                    if (callback != null) {
                        callback.onShareFailed(media);
                    }
                    return;
                }
                // The fully qualified name is needed because this class has the same simple name.
                com.syridor.sharelib.ShareManager.getInstance().share(activity, shareObject, listener);
                break;
        }
    }

    /** Board types 1-5; delete (6), download (7) and unknown types give null. */
    static ShareMedia toMedia(int type) {
        switch (type) {
            case ShareBuilder.ShareClickCallback.SHARE_WECHAT:
                return ShareMedia.WECHAT;
            case ShareBuilder.ShareClickCallback.SHARE_QQ:
                return ShareMedia.QQ;
            case ShareBuilder.ShareClickCallback.SHARE_WECHAT_CIRCLE:
                return ShareMedia.WECHAT_CIRCLE;
            case ShareBuilder.ShareClickCallback.SHARE_DOU_YIN:
                return ShareMedia.DOU_YIN;
            case ShareBuilder.ShareClickCallback.SHARE_COPY_LINK:
                return ShareMedia.COPY_LINK;
            default:
                return null;
        }
    }

    /**
     * Anything other than QQ or Moments maps to plain WeChat. Douyin and copy-link never reach
     * here, because shareToPlatform branches on them first.
     */
    private static int toPlatform(ShareMedia media) {
        if (media == ShareMedia.QQ) {
            return ShareObject.PLATFORM_QQ;
        }
        if (media == ShareMedia.WECHAT_CIRCLE) {
            return ShareObject.PLATFORM_WECHAT_CIRCLE;
        }
        return ShareObject.PLATFORM_WECHAT;
    }

    /**
     * An image share sends the thumbnail bitmap (saved to the cache first) or thumbnailUrl; every
     * other type is sent as a web link. Null when an image share has no image.
     */
    private static ShareObject toShareObject(Activity activity, ShareContent content, int platform) {
        if (content.isImageShare()) {
            // With a thumbnail bitmap, the image is the saved cache path and thumbnailUrl is
            // ignored. Without a bitmap, thumbnailUrl is used. A null or empty result gives null.
            String image = content.thumbnail != null ? saveBitmap(activity, content.thumbnail) : content.thumbnailUrl;
            return TextUtils.isEmpty(image) ? null : new ShareImageObject(platform, image);
        }
        ShareTextObject text = new ShareTextObject(ShareObject.CONTENT_WEB, platform,
                content.title, content.content, content.url, 0);
        // thumbUrl is always copied. thumbFile is set as well only when the bitmap was saved.
        text.thumbUrl = content.thumbnailUrl;
        if (content.thumbnail != null) {
            String path = saveBitmap(activity, content.thumbnail);
            if (path != null) {
                text.thumbFile = new File(path);
            }
        }
        return text;
    }

    private static String saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The file name is fixed, so each save overwrites the previous image in the same cache
        // folder.
        File file = new File(dir, "share_image.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for lossless PNG. A false return or any exception
            // gives null, which callers treat as no image.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getPath() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void copyLink(Activity activity, ShareContent content, ShareMedia media, ChainedShareCallback callback) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty url or an absent clipboard service is reported as a failure, without a toast.
        if (TextUtils.isEmpty(content.url) || clipboard == null) {
            if (callback != null) {
                callback.onShareFailed(media);
            }
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("share", content.url));
        ToastUtil.show(activity, R.string.share_link_copied);
        if (callback != null) {
            callback.onShareSuccess(media);
        }
    }

    /** Passes a platform share's outcome on to the content's callback as its ShareMedia. */
    private static final class CallbackListener implements ShareListener {
        private final ShareMedia media;
        private final ChainedShareCallback callback;

        CallbackListener(ShareMedia media, ChainedShareCallback callback) {
            this.media = media;
            this.callback = callback;
        }

        /**
         * Each method ignores the platform int and reports the media given at construction, so
         * Douyin and platform shares look alike to the callback.
         */
        @Override
        public void onStart(int platform) {
            if (callback != null) {
                callback.onShareStart(media);
            }
        }

        @Override
        public void onResult(int platform) {
            if (callback != null) {
                callback.onShareSuccess(media);
            }
        }

        @Override
        public void onCancel(int platform) {
            if (callback != null) {
                callback.onShareCancel(media);
            }
        }

        /**
         * The code and throwable are dropped; the callback learns only that this media failed.
         */
        @Override
        public void onError(int platform, int code, Throwable throwable) {
            if (callback != null) {
                callback.onShareFailed(media);
            }
        }
    }
}
