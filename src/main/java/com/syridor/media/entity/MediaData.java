package com.syridor.media.entity;

import android.net.Uri;

import com.syridor.common.AppUtils;
import com.syridor.common.NotProguard;
import com.syridor.ve.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description：本地媒体数据
 */
@NotProguard
public class MediaData {

    private int id;         // ID
    private int type;       // 类型
    private int position;   // 在列表的位置
    private String path;    // 文件地址，用此路径读取文件
    private String thumbPath;   // 缩略图地址，用此路径显示缩略图
    private Uri thumbPathUri;   // 缩略图Uri
    private long duration;      // 视频时长
    private long data;          // 添加时间
    private String displayName; // 文件名
    private boolean state;      // 选中状态
    private boolean isImage;    // 是静态图

    public long getData() {
        return data;
    }

    public String getDate(){
        String dateFormat = AppUtils.getApplication().getResources().getString(R.string.yearMonthDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Date date = new Date(data);
        String dateString = simpleDateFormat.format(date);
        return dateString;
    }

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public long getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path == null ? "" : path;
    }

    public int getPosition() {
        return position;
    }

    public String getThumbPath() {
        return thumbPath == null ? "" : thumbPath;
    }

    public Uri getThumbPathUri() {
        return thumbPathUri;
    }

    public int getType() {
        return type;
    }

    public boolean isState() {
        return state;
    }

    public void setData(long data) {
        this.data = data;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName == null ? "" : displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public MediaData setImage(boolean image) {
        isImage = image;
        return this;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath == null ? "" : thumbPath;
    }

    public void setThumbPathUri(Uri thumbPathUri) {
        this.thumbPathUri = thumbPathUri;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MediaData(int id, int type, String path, String thumbPath, Uri thumbPathUri, long data, String displayName, boolean state, boolean isImage) {
        this.id = id;
        this.type = type;
        this.path = path;
        this.thumbPath = thumbPath;
        this.thumbPathUri = thumbPathUri;
        this.data = data;
        this.displayName = displayName;
        this.state = state;
        this.isImage = isImage;
        this.duration = -1;

    }

    public MediaData() {
    }

    public void setDuration(int duraton) {
        this.duration = duraton;
    }

    public MediaData(int id, int type, String path, String thumbPath, Uri thumbPathUri, long duration, long data, String displayName, boolean state, boolean isImage) {
        this.id = id;
        this.type = type;
        this.path = path;
        this.thumbPath = thumbPath;
        this.thumbPathUri = thumbPathUri;
        this.duration = duration;
        this.data = data;
        this.displayName = displayName;
        this.state = state;
        this.isImage = isImage;
    }
}
