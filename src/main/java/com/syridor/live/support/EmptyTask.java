/*
 * A placeholder startup task whose run does nothing for any process name.
 */
package com.syridor.live.support;

/**
 * Stands for a task name that no module provides; does nothing.
 */
public class EmptyTask extends StartupTask {

    public EmptyTask() {
        super("empty_task", false);
    }

    @Override
    protected void run(String processName) {
    }
}
