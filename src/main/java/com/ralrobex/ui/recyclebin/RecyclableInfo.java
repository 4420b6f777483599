/*
 * Describes one recycle-bin item, a picture or a video with its path, selection flag and modified
 * time, and sorts items newest first.
 */
package com.ralrobex.ui.recyclebin;

import com.syridor.live.support.CacheMetadata;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecyclableInfo extends CacheMetadata implements Comparable<RecyclableInfo> {

    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_VIDEO = 1;
    @RecyclableInfo.DataType
    private int type;
    public String path;
    public boolean selected;
    public long modifiedTime;

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {}

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int compareTo(RecyclableInfo another) {
        // Returns -1 when this item is newer, so sorting puts the larger modifiedTime first; for
        // example, 200 against 100 gives -1. A null argument or an equal time gives 0.
        if (another != null && another.modifiedTime != modifiedTime) {
            return (modifiedTime - another.modifiedTime) < 0 ? 1 : -1;
        }
        return 0;
    }
}
