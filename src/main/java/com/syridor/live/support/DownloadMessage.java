/*
 * A plain carrier with public fields; which fields matter depends on status, and the rest keep
 * their defaults of 0 or null.
 */
package com.syridor.live.support;

/**
 * A download's status change, posted through CleanDataManager under PREF_DOWNLOAD_STATUS.
 * status: 1 started, 2 progress (downloaded of total bytes), 3 completed (dir, fileName),
 * 4 failed (path).
 */
public class DownloadMessage {
    public String url;
    public int status;
    public long downloaded;
    public long total;
    public String dir;
    public String fileName;
    public String path;
}
