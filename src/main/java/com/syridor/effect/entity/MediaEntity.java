/*
 * Serializable bean describing one image or video, with public fields mirrored by plain getters
 * and setters. The image flag drives getType, and compareTo orders items newest first by
 * createDate. Sorting a list with Collections.sort therefore puts the latest media at the top.
 */
package com.syridor.effect.entity;

import com.syridor.common.NotProguard;

import java.io.Serializable;
import java.util.Date;

@NotProguard
public class MediaEntity implements Serializable, Comparable<MediaEntity> {

    public String bucketId;

    public String bucketDisplayName;

    /**
     * Latitude and longitude stay 0.0 until set, so a real 0.0 reading cannot be told apart from a
     * missing location.
     */
    public double latitude;

    public double longitude;

    public String mimeType;

    public String title;

    public String originalPath;

    public long id;

    public long createDate;

    /**
     * Starts at zero, so an entity whose setDuration was never called reports a duration of 0.
     */
    public long duration = 0L;

    public long modifiedDate;

    public long length;

    public int orientation;

    public int height;

    public int width;

    public int position;

    /**
     * True for a MediaStore image, false for a video (set by MediaLoader and MediaSelectUtils).
     */
    public boolean image;

    /**
     * Returns the raw flag; getType derives the picker's type code from the same field.
     */
    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public long getLength() {
        return length;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public int getPosition() {
        return position;
    }

    /** The picker's media type: 1 for an image, 2 for a video (see MediaTypeCounts). */
    public int getType() {
        return image ? 1 : 2;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int compareTo(MediaEntity o) {
        // createDate is treated as seconds and scaled by 1000 to the milliseconds that Date
        // expects. Both sides use the same factor, so only their relative order matters.
        Date d1 = new Date(this.createDate * 1000);
        Date d2 = new Date(o.createDate * 1000);
        // Comparing d2 to d1 reverses the natural order: with this.createDate 100 and o.createDate
        // 200 the result is 1, so the newer item sorts before this one. A null argument throws
        // NullPointerException when o.createDate is read.
        return d2.compareTo(d1);
    }
}
