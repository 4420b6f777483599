/*
 * Holds one group of similar photos, with its combined size and a capture time that also supplies
 * the display title.
 */
package com.os.libclean.pic.similar;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

public class SimilarGroup implements Serializable {
    //分组类，存放一组相似照片信息

    private List<BitmapBO> photos;
    private String title;
    private long totalSize;
    private long timeMillis;

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setTotalSize(long similarPicSize) {
        this.totalSize = similarPicSize;
    }

    public void setPhotos(List<BitmapBO> samePic) {
        this.photos = samePic;
    }


    public String getTitle() {
        // The title is formatted once from timeMillis in the default time zone and then cached, so
        // setting a new time afterwards does not change it.
        if (TextUtils.isEmpty(title)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            title = sdf.format(timeMillis);
        }
        return title;
    }

    public long computeTotalSize() {
        // Overwrites any size from setTotalSize with the sum of the photos' sizes. Photos must be
        // set first, because iterating a null list throws.
        totalSize = 0;
        for (BitmapBO photo : photos) {
            totalSize += photo.size;
        }

        return totalSize;
    }

    public List<BitmapBO> getPhotos() {
        return photos;
    }

    public int getPhotoCount() {
        return photos == null ? 0 : photos.size();
    }

    public long getTimeMillis() {
        return timeMillis;
    }
}
