/*
 * Mutable holder for one piece of content to share: its kind, text, links, media paths, thumbnail
 * and display flags, filled through setters that each return this so calls can be chained.
 * shareType is meant to hold one of the four TYPE_ constants and starts as TYPE_TEXT. Most setters
 * store the given value as is; setTitle instead replaces a null or empty title with the
 * share_title_default string resource. title stays null until setTitle is called.
 */
package com.syridor.sharelib.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.syridor.common.ResourceUtils;
import com.syridor.sharelib.R;

import java.util.List;

public class ShareContent {

    /**
     * Values for shareType. Only TYPE_IMAGE is tested here, by isImageShare.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static final int TYPE_MINI_PROGRAM = 3;

    public int shareType = TYPE_TEXT;

    public Activity activity;

    public Bitmap thumbnail;
    public String content;
    public String url;
    public String title;
    /**
     * The caller's list reference is stored, not a copy, so later changes to that list show up
     * here.
     */
    public List<String> topics;
    public boolean onlySupportShare = false;
    public boolean supportShare = true;
    public boolean download = false;
    public boolean delete = false;
    public String videoPath;
    public String originalId;
    public String miniProgramPath;
    public String thumbnailUrl;
    public ChainedShareCallback callback;

    /**
     * Stores a thumbnail URL in thumbnailUrl and leaves the thumbnail bitmap untouched.
     */
    public ShareContent setImageUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public ShareContent setCallback(ChainedShareCallback callback) {
        this.callback = callback;
        return this;
    }

    public ShareContent setTopics(List<String> topics) {
        this.topics = topics;
        return this;
    }

    public ShareContent setOnlySupportShare(boolean onlySupportShare) {
        this.onlySupportShare = onlySupportShare;
        return this;
    }

    public ShareContent setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
        return this;
    }

    public ShareContent setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareContent setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    public ShareContent setDownload(boolean download) {
        this.download = download;
        return this;
    }

    public ShareContent setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public ShareContent setOriginalId(String originalId) {
        this.originalId = originalId;
        return this;
    }

    public ShareContent setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareContent setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public boolean isImageShare() {
        return shareType == TYPE_IMAGE;
    }

    /**
     * For example, setTitle("") and setTitle(null) both store the default title string, while
     * setTitle("Hi") stores "Hi".
     */
    public ShareContent setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        } else {
            this.title = ResourceUtils.getString2(R.string.share_title_default);
        }
        return this;
    }

    public ShareContent setDelete(boolean delete) {
        this.delete = delete;
        return this;
    }

    public ShareContent setSupportShare(boolean supportShare) {
        this.supportShare = supportShare;
        return this;
    }

    public int getShareType() {
        return shareType;
    }

    public List<String> getTopics() {
        return topics;
    }

    public ShareContent setActivity(Activity activity){
        this.activity = activity;
        return this;
    }
}
