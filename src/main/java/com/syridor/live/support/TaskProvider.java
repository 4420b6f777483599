/*
 * A contract a module implements to join the shared start-up graph: the anchor names, the task
 * names, and a task built per name.
 */
package com.syridor.live.support;

import com.effective.android.anchors.PGdF;

import java.util.ArrayList;

/**
 * The modules' task graph: the names to wait for, the names to start, and the task for a name.
 */
public interface TaskProvider {
    ArrayList<String> getAnchorNames();

    ArrayList<String> getTaskNames();

    PGdF createTask(String key);
}
