/*
 * Scan task over the given folders and endings that feeds its matches into one CacheFile; it only
 * sets taskId to 1001.
 */
package com.syridor.live.support;

/**
 * Scans the running cache folders; reports 1001 when done.
 */
public class RunningCacheScanTask extends ScanTask<CacheFile> {
    public RunningCacheScanTask(CacheFile item, String[] suffix, String[] paths) {
        super(item, suffix, paths);
        taskId = 1001;
    }
}
