/*
 * Sets the state code this ScanTask reports once its walk of the given folders and suffixes ends;
 * the walk itself comes from the base class.
 */
package com.syridor.live.support;

/**
 * Scans the chat videos folders; reports 1002 when done.
 */
public class ChatVideoScanTask extends ScanTask<AgeBucketStore> {
    public ChatVideoScanTask(AgeBucketStore item, String[] suffix, String[] paths) {
        super(item, suffix, paths);
        taskId = 1002;
    }
}
