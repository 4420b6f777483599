/* Stand-in for the startup-graph library com.effective.android.anchors: makes the task for an id. */
package com.effective.android.anchors;

public interface TaskCreator {
    PGdF createTask(String id);
}
