/*
 * Mutable bean for one gallery folder, filled in through setters. Identity is the bucket id alone,
 * so in a HashSet or HashMap two entries with one id collapse into one, even when their names,
 * covers or counts differ.
 */
package com.syridor.media.entity;

import java.util.Objects;

/**
 * One MediaStore folder (bucket): its id and name, the newest item's path as cover, and how many
 * items it holds. Two entries are the same folder when their bucket ids match.
 */
public class BucketEntity {
    private String bucketId;
    private String bucketName;
    private String cover;
    private int imageCount;
    private int orientation;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public boolean equals(Object o) {
        // A null bucketId equals only another null bucketId. The instanceof test also lets
        // subclasses compare equal.
        return o instanceof BucketEntity && Objects.equals(bucketId, ((BucketEntity) o).bucketId);
    }

    @Override
    public int hashCode() {
        // Hashes only bucketId, matching equals; a null id gives 0.
        return Objects.hashCode(bucketId);
    }
}
