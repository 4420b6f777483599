package com.syridor.live.support;

/**
 * State of one download: where its file goes and how many bytes were already written.
 */
public class DownloadInfo {
    /** Absolute path of the target file; DownloadUtils.createDownloadFile replaces it once created. */
    public String filePath;
    /** Bytes already on disk, where a resumed download continues. */
    public long offset;
}
