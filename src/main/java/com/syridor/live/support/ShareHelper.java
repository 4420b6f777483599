/*
 * Maps a ShareObject onto the share library. The platform code picks a SHARE_MEDIA target, and the
 * content type picks a web link, a downloaded image or plain text, each sent with a ShareAction.
 * Each call stores the caller's listener and the chosen platform in fields, and the single
 * umListener forwards library callbacks to whichever listener was stored last. The image case
 * loads its bitmap off the main thread before sharing, and handleActivityResult and release2 pass
 * through to the library's per-activity instance.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.syridor.common.AppUtils;
import com.syridor.sharelib.bean.ShareImageObject;
import com.syridor.sharelib.bean.ShareObject;
import com.syridor.sharelib.bean.SharePlainTextObject;
import com.syridor.sharelib.bean.ShareTextObject;
import com.syridor.sharelib.channel.ShareChannel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ShareHelper {

    /**
     * Set by every share2 call and read again when an image download finishes.
     */
    private SHARE_MEDIA platform = null;
    private ShareChannel.OnShareListener shareListener;


    public void share2(final Activity sharingActivity, ShareObject shareObject, ShareChannel.OnShareListener share2Listener){
        if(sharingActivity == null){
            return;
        }

        if(shareObject == null){
            return;
        }

        this.shareListener = share2Listener;

        switch (shareObject.platform){
            case 1:{
                platform = SHARE_MEDIA.WEIXIN;
                break;
            }
            case 2:{
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            }
            case 3:{
                platform = SHARE_MEDIA.QQ;
                break;
            }
            default:{
                platform = null;
                break;
            }
        }

        // An unknown platform code is reported to the caller's listener with code 2, and nothing
        // is shared; the message is passed as a Throwable, not thrown.
        if(platform == null){
            if(share2Listener != null){
                share2Listener.onError(2, new Throwable("\u8bf7\u62d3\u5c55\u5206\u4eab\u5e73\u53f0"));
            }
            return;
        }


        // A type code whose object is not the matching subclass, or any other type code, ends with
        // no share and no listener callback.
        switch (shareObject.contentType){
            case 100:{ //文本
                if(shareObject instanceof ShareTextObject ){
                    ShareTextObject shareTextObject = (ShareTextObject)shareObject;

                    UMWeb web = new UMWeb(shareTextObject.url);

                    //优先使用文件
                    UMImage image = null;
                    // Thumbnail precedence: a file wins over a URL, which wins over a resource id,
                    // and a resource id counts only when positive. With none of them, the link is
                    // shared without a thumbnail.
                    if(shareTextObject.thumbFile != null){
                        Bitmap bitmap = BitmapUtils.decodeFile(shareTextObject.thumbFile.getPath());
                        image = new UMImage(sharingActivity, bitmap);
                    }
                    //其次使用http地址
                    else if(!TextUtils.isEmpty(shareTextObject.thumbUrl)){
                        image = new UMImage(sharingActivity, shareTextObject.thumbUrl);
                    }

                    //最后使用资源id
                    else if(shareTextObject.thumbResId > 0){
                        image = new UMImage(sharingActivity, shareTextObject.thumbResId);
                    }

                    if(image != null){
                        web.setThumb(image);
                    }

                    // An empty title or description is replaced with a single space rather than
                    // left unset.
                    web.setTitle(TextUtils.isEmpty(shareTextObject.title) ? " " : shareTextObject.title);//标题
                    web.setDescription(TextUtils.isEmpty(shareTextObject.description) ? " " : shareTextObject.description);//描述

                    new ShareAction(sharingActivity).setPlatform(platform)
                            .withMedia(web)
                            .setCallback(umListener)
                            .share();

                }


                break;
            }
            case 101:{//图片
                if(shareObject instanceof ShareImageObject){
                    final ShareImageObject shareImageObject = (ShareImageObject)shareObject;

                    // An empty image URL returns before any download and without notifying the
                    // listener.
                    if(TextUtils.isEmpty(shareImageObject.imageUrl)){
                        return;
                    }

                    // The download runs on IoScheduler.io() and the result is handled on
                    // MainScheduler.mainThread(). A null or recycled bitmap just completes, so no
                    // share starts.
                    Observable.create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                            Bitmap bitmap = ImageLoader.downloadBitmapSync(sharingActivity, shareImageObject.imageUrl, true);
                            if(bitmap != null && !bitmap.isRecycled()){
                                emitter.onNext(bitmap);
                            }

                            emitter.onComplete();
                        }
                    })
                            .subscribeOn(IoScheduler.io())
                            .observeOn(MainScheduler.mainThread())
                            .subscribe(new Observer<Bitmap>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Bitmap response) {
                                    // If the activity is no longer valid when the bitmap arrives,
                                    // the bitmap is dropped and nothing is shared.
                                    if(!AppUtils.isContextValid(sharingActivity)){
                                        return;
                                    }

                                    //分享
                                    UMImage image = new UMImage(sharingActivity, response);
                                    //缩略图
                                    Bitmap createThumbnail = BitmapUtils.createThumbnail(response);
                                    if(createThumbnail != null){
                                        image.setThumb(new UMImage(sharingActivity, createThumbnail));
                                    }

                                    //压缩配置
                                    image.compressStyle = UMImage.CompressStyle.SCALE;
                                    // The full image is compressed as PNG with the SCALE style,
                                    // and a separate thumbnail from BitmapUtils is attached when
                                    // one is produced.
                                    image.compressFormat = Bitmap.CompressFormat.PNG;

                                    new ShareAction(sharingActivity).setPlatform(platform)
                                            .withMedia(image)
                                            .setCallback(umListener)
                                            .share();



                                }

                                // A download error ends here; the share listener is not told.
                                @Override
                                public void onError(Throwable t) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });





                }

                break;
            }
            case 104:{//纯文本
                // Plain text goes only to WEIXIN and WEIXIN_CIRCLE; with QQ the call does nothing
                // and reports nothing.
                if(platform != SHARE_MEDIA.QQ && shareObject instanceof SharePlainTextObject){
                    SharePlainTextObject shareTextObject = (SharePlainTextObject)shareObject;

                    new ShareAction(sharingActivity).setPlatform(platform).withText(shareTextObject.getText()).setCallback(umListener).share();

                }

                break;
            }
            default:{
                break;
            }
        }


    }

    /**
     * 释放
     */
    public void release2(Activity activity){
        if(activity == null){
            return;
        }

        // A null activity is ignored; otherwise release is called on the library instance for that
        // activity.
        UMShareAPI.get(activity).release();
    }

    /**
     * 将Activity的onActivityResult结果转发给友盟分享
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        if(activity == null){
            return;
        }

        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 友盟分享回调
     */
    private final UMShareListener umListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            if(shareListener != null){
                shareListener.onStart();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if(shareListener != null){
                shareListener.onResult();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(shareListener != null){
                // Library errors are reported with code 0, unlike the code 2 used for an
                // unsupported platform; the SHARE_MEDIA argument is not passed on.
                shareListener.onError(0, t);
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if(shareListener != null){
                shareListener.onCancel();
            }

        }
    };
}
