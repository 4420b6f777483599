/*
 * Builds a new list of the application's start-up tasks on every call. It holds a single
 * HomeVeInitTask.
 */
package com.syridor.live.support;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's own start-up tasks.
 */
public final class TaskRegistry {

    private TaskRegistry() {
    }

    public static List<StartupTask> getTasks() {
        List<StartupTask> tasks = new ArrayList<>();
        tasks.add(new HomeVeInitTask());
        return tasks;
    }
}
