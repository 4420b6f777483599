package com.syridor.live.support;

import java.util.List;

/**
 * Supplies the start-up tasks; asked again each time the tasks are run.
 */
public interface StartupTaskProvider {
    List<StartupTask> getTasks();
}
