/*
 * Router-discoverable provider contract for startup hooks: main tasks, async and idle task names,
 * name-based task lookup and trim-memory callbacks.
 */
package com.syridor.base.application;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.effective.android.anchors.PGdF;
import com.syridor.live.support.StartupTask;

import java.util.ArrayList;
import java.util.List;

public interface IApplicationLike extends IProvider {
    List<StartupTask> getMainTasks();

    ArrayList<String> getAsyncTaskNames();

    ArrayList<String> getIdleTaskNames();

    PGdF getTask(String name);

    void onTrimMemory(int level);
}
