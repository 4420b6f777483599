/*
 * A ScanTask over received-file folders that differs from its base only in the id it reports.
 */
package com.syridor.live.support;

/**
 * Scans the received files folders; reports 1005 when done.
 */
public class ReceivedFileScanTask extends ScanTask<AgeBucketStore> {
    public ReceivedFileScanTask(AgeBucketStore item, String[] suffix, String[] paths) {
        super(item, suffix, paths);
        // Set after super, so it replaces whatever id the base constructor left.
        taskId = 1005;
    }
}
