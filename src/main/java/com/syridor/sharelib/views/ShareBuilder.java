/*
 * Collects the options for the share sheet through chained setters, then build hands this builder
 * to a new ShareDialog, which reads the public fields and the callbacks directly each time it is
 * shown. build returns null when no activity was set or the activity is finishing, so callers must
 * check the result before calling show. setQrCodeCallback returns void, so it cannot sit inside a
 * setter chain.
 */
package com.syridor.sharelib.views;

import android.app.Activity;

import com.syridor.common.Logger;

public class ShareBuilder {

    /**
     * Receives the code of the tapped item. ShareDialog sends 1 to 5 for share targets through
     * mapMediaToType, which repeats these numbers as literals, and sends 6 or 7 from the delete
     * and download menu items.
     */
    public interface ShareClickCallback {
        public final static int SHARE_WECHAT = 1;
        public final static int SHARE_QQ = 2;
        public final static int SHARE_WECHAT_CIRCLE = 3;
        public final static int SHARE_DOU_YIN = 4;
        public final static int SHARE_COPY_LINK = 5;
        public final static int SHARE_DELETE = 6;
        public final static int SHARE_DOWNLOAD = 7;

        void onItemClick(int type);
    }


    public Activity activity;
    /**
     * ShareDialog copies this once, in its constructor. When true and share targets exist, the
     * delete/download row is left out.
     */
    public boolean onlySupportShare = false;
    /**
     * When false, ShareDialog builds no share-target row and shows only the delete/download row.
     */
    public boolean supportShare = true;
    public boolean download = false;
    /**
     * When false, ShareDialog skips the copy-link item even if the media list contains it.
     */
    public boolean supportCopy = true;
    public boolean delete = false;
    public String originalId;
    public ShareClickCallback clickCallback;
    public QrCodeCallback qrCodeCallback;

    public ShareBuilder setDelete(boolean delete) {
        this.delete = delete;
        return this;
    }

    public ShareBuilder setOriginalId(String originalId) {
        this.originalId = originalId;
        return this;
    }

    public ShareBuilder setOnlySupportShare(boolean onlySupportShare){
        this.onlySupportShare = onlySupportShare;
        return this;
    }

    public ShareBuilder setDownload(boolean download) {
        this.download = download;
        return this;
    }

    public void setQrCodeCallback(QrCodeCallback qrCodeCallback) {
        this.qrCodeCallback = qrCodeCallback;
    }

    public ShareBuilder setClickCallback(ShareClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public ShareBuilder setSupportCopy(boolean supportCopy) {
        this.supportCopy = supportCopy;
        return this;
    }

    public QrCodeCallback getQrCodeCallback(){
        return qrCodeCallback;
    }

    public ShareBuilder setSupportShare(boolean supportShare){
        this.supportShare = supportShare;
        return this;
    }

    public ShareDialog build() {
        if (activity == null || activity.isFinishing()) {
            Logger.info("share build acitivity is null");
            return null;
        }
        return new ShareDialog(activity, this);
    }

    public ShareClickCallback getClickCallback() {
        return clickCallback;
    }

    public ShareBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public interface QrCodeCallback {
        String getQrCodeContent();
    }
}
