/*
 * Holds one playback source as a plain settable bean: a data string, an optional Uri, an asset
 * path or raw resource id, a tag, a title, ids, an extra string map, timed text, a start position
 * and a live flag. The static helpers turn an asset path or a raw resource id into a Uri or an
 * asset file descriptor. The class is Serializable. Because the Uri field is transient,
 * writeObject and readObject carry it as a string, and those two methods must stay in matching
 * order.
 */
package com.syridor.template.player.cover;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import com.syridor.live.support.TimedTextSource;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class DataSource implements Serializable {

    private String tag;//播放的tag

    private String sid;

    private String data;//视频数据源
    private String title;//视频标题
    private long id;
    /**
     * Transient because android.net.Uri is Parcelable rather than Serializable. writeObject and
     * readObject carry it in its string form instead.
     */
    private transient Uri uri;
    private HashMap<String, String> extra;

    /**
     * Written by default serialization, so a non-null value must itself be Serializable or writing
     * throws NotSerializableException.
     */
    private TimedTextSource timedTextSource;

    private String assetsPath;

    /**
     * Starts at -1, so getRawId returns -1 until setRawId is called.
     */
    private int rawId = -1;

    private int startPos;

    private boolean isLive;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    public DataSource(String tag, String data) {
        this.tag = tag;
        this.data = data;
    }

    /**
     * Returns null both for a null or empty path and when AssetManager.openFd throws, for example
     * for a missing or compressed asset. The caller owns any returned descriptor and must close
     * it.
     */
    public static AssetFileDescriptor openAssetFd(Context context, String assetsPath) {
        try {
            if (TextUtils.isEmpty(assetsPath)) {
                return null;
            }
            return context.getAssets().openFd(assetsPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Uri getAssetUri(String assetsPath) {
        return Uri.parse("file:///android_asset/" + assetsPath);
    }

    public static Uri getRawUri(String packageName, int rawId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" + rawId);
    }

    public Uri getUri() {
        return uri;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public int getRawId() {
        return rawId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setRawId(int rawId) {
        this.rawId = rawId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public String getTitle() {
        return title;
    }

    public void setExtra(HashMap<String, String> extra) {
        this.extra = extra;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getSid() {
        return sid;
    }

    public HashMap<String, String> getExtra() {
        return extra;
    }

    public String getData() {
        return data;
    }

    public boolean isLive() {
        return isLive;
    }

    public TimedTextSource getTimedTextSource() {
        return timedTextSource;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "DataSource{" +
                "tag='" + tag + '\'' +
                ", sid='" + sid + '\'' +
                ", data='" + data + '\'' +
                ", title='" + title + '\'' +
                ", id=" + id +
                ", uri=" + uri +
                ", extra=" + extra +
                ", timedTextSource=" + timedTextSource +
                ", assetsPath='" + assetsPath + '\'' +
                ", rawId=" + rawId +
                ", startPos=" + startPos +
                ", isLive=" + isLive +
                '}';
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public void setTimedTextSource(TimedTextSource timedTextSource) {
        this.timedTextSource = timedTextSource;
    }

    /**
     * Writes the non-transient fields first, then the Uri as a string or null. readObject must
     * read them back in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads the string written after the default fields. A null string restores a null Uri.
        String uriString = (String) in.readObject();
        uri = uriString == null ? null : Uri.parse(uriString);
    }
}
