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
        // HomeVeInitTask ("home_ve_init_task") joins here with the video engine it starts.
        return new ArrayList<>();
    }
}
