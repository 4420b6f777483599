/*
 * Holds the record for one cached file: its path (also the key), a modification or use time, its
 * size, complete, pinned and dirty flags, and an export status taking one of the STATUS_
 * constants.
 */
package com.syridor.live.support;

public class CacheMetadata implements Cloneable {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PARTIAL = 1;
    public static final int STATUS_COMPLETE = 2;
    public String filePath; //1.文件路径 && key
    public long lastModified; //2.最近修改时间 || 使用时间
    public long size;   //3.大小
    public boolean complete; //4.是否完整
    public boolean dirty = false;
    private int exportStatus; //5.导出状态
    public boolean pinned; //6.保护

    public CacheMetadata() {
    }

    public void setExportStatus(int status){
        exportStatus = status;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone runs only so that a class that is not Cloneable still throws; its result is
        // discarded. The copy is built field by field, and dirty is not copied, so it starts
        // false.
        super.clone();
        CacheMetadata clone= new CacheMetadata();
        clone.filePath = filePath;
        clone.lastModified = lastModified;
        clone.size = size;
        clone.complete = complete;
        clone.exportStatus = exportStatus;
        clone.pinned = pinned;
        return clone;
    }

    public int getExportStatus() {
        return exportStatus;
    }

    /**
     * Export status starts at STATUS_NONE and the record starts unpinned; complete and dirty keep
     * their false defaults.
     */
    public CacheMetadata(  String filePath, long lastModified, long size) {
        this.filePath = filePath;
        this.lastModified = lastModified;
        this.size = size;
        this.exportStatus = STATUS_NONE;
        this.pinned = false;
    }
}
