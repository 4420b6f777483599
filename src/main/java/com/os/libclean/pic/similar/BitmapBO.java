/*
 * Carries one photo through similarity grouping: the inherited path, size and timestamp, plus a
 * 64-entry perceptual hash, a sharpness score and a best-in-group flag, which the finder fills in.
 * Photos order newest first, and pickBetter chooses which photo of a group to keep.
 */
package com.os.libclean.pic.similar;

import android.os.Parcel;
import android.os.Parcelable;

import com.syridor.live.support.CacheMetadata;

public class BitmapBO extends CacheMetadata implements Comparable, Parcelable {
    /**
     * 缓存图片的hash值
     */
    private int[] hashBits;
    /**
     * 缓存图片的清晰度评分
     */
    private double score;

    /**
     * 是否是该组中最佳照片
     */
    private boolean bestPic;

    public final boolean isBestPic() {
        return bestPic;
    }

    public final int[] getHashBits() {
        return hashBits;
    }

    public final void setHashBits(int[] hashBits) {
        this.hashBits = hashBits;
    }

    public final void setScore(double score) {
        this.score = score;
    }

    public final double getScore() {
        return score;
    }

    public final void setBestPic(boolean bestPic) {
        this.bestPic = bestPic;
    }

    /**
     * Orders newer photos first. If this.lastModified is 2000 and the other's is 1000, then l is
     * 1000 and the result is -1. The argument must be a BitmapBO, or the cast throws.
     */
    @Override
    public int compareTo(Object object) {
        long l = this.lastModified - ((BitmapBO) object).lastModified;
        return l > 0 ? -1 : (l == 0 ? 0 : 1);
    }

    /**
     * 选择更优秀的图片：先比较清晰度，再比较文件大小
     */
    public BitmapBO pickBetter(BitmapBO objects) {
        if (objects == null) {
            return this;
        }
        // The higher sharpness score wins, and on equal scores the larger file wins. A full tie
        // keeps this. Example: scores 4.0 and 4.0 with sizes 300 and 200 return the 300-byte
        // photo.
        if (this.score > objects.score) {
            return this;
        } else if (this.score < objects.score) {
            return objects;
        } else if (this.size > objects.size) {
            return this;
        } else if (this.size < objects.size) {
            return objects;
        } else {
            return this;
        }
    }


    public static final Creator<BitmapBO> CREATOR = new Creator<BitmapBO>() {

        @Override
        public BitmapBO[] newArray(int size) {

            return new BitmapBO[0];
        }

        @Override
        public BitmapBO createFromParcel(Parcel source) {

            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
