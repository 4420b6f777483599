/*
 * Runs a ClearTask on its own thread. In each listed directory it deletes the direct children
 * whose names contain no dot, then sends the task's message code to its handler.
 */
package com.ralrobex.ui.settings;

import android.os.Handler;

import java.io.File;
import java.util.List;

public class ClearThread extends Thread {
    private ClearTask task;

    public ClearThread(ClearTask task) {
        this.task = task;
    }

    private void deleteFilesWithoutExtension(File parentDir) {
        if (parentDir == null) {
            return;
        }
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the top level is scanned; a file named cache is deleted while cache.tmp is
                // kept.
                if (!file.getName().contains(".")) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void run() {
        if (task != null && task.paths != null) {
            for (String dirPath : task.paths) {
                File file = new File(dirPath);
                if (file.exists() && file.isDirectory()) {
                    deleteFilesWithoutExtension(file);
                }
            }
        }

        // The message is sent even when paths is null or no directory exists, so a set handler
        // always hears back.
        if (task != null && task.handler != null) {
            task.handler.sendEmptyMessage(task.what);
        }
    }
}
