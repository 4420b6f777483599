/*
 * Abstract base for application hooks in which every method is a no-op or returns null, so
 * subclasses override only the task lists, task lookup, init or trim-memory handling they need.
 */
package com.syridor.base.application;

import android.app.Application;
import android.content.Context;

import com.effective.android.anchors.PGdF;
import com.syridor.live.support.StartupTask;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplicationLike2 implements IApplicationLike {
    /**
     * Not assigned anywhere in this class.
     */
    protected Application application;

    @Override
    public void init(Context context) {

    }

    @Override
    public List<StartupTask> getMainTasks() {
        return null;
    }

    @Override
    public ArrayList<String> getAsyncTaskNames() {
        return null;
    }

    @Override
    public ArrayList<String> getIdleTaskNames() {
        return null;
    }

    @Override
    public PGdF getTask(String name) {
        return null;
    }

    @Override
    public void onTrimMemory(int level) {
    }
}
