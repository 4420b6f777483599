package com.syridor.live.support;

import com.effective.android.anchors.PGdF;

/**
 * A named piece of start-up work. Synchronous tasks run on the thread that starts them, asynchronous
 * ones on a worker thread; run gets the current process name.
 */
public abstract class StartupTask extends PGdF {

    public StartupTask(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected abstract void run(String processName);
}
