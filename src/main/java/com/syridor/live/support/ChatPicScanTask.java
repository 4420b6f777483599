/*
 * Sets the state code this ScanTask reports once its walk of the given folders and suffixes ends;
 * the walk itself comes from the base class.
 */
package com.syridor.live.support;

/**
 * Scans the chat pictures folders; reports 1003 when done.
 */
public class ChatPicScanTask extends ScanTask<AgeBucketStore> {
    public ChatPicScanTask(AgeBucketStore item, String[] suffix, String[] paths) {
        super(item, suffix, paths);
        taskId = 1003;
    }
}
