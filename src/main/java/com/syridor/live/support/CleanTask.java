/*
 * Base for the parts of a category scan. execute marks the item as scanning (state 0), then runs
 * run() through TaskRunner. It marks the item done (state 2) and reports taskId whether run
 * returns or throws. Subclasses set taskId and implement run, and may poll isTimedOut during long
 * walks.
 */
package com.syridor.live.support;

/**
 * One part of a category scan, run once on a worker thread. When it is done it reports its state
 * code to the listener (the scanner counts the codes to know when all parts are done).
 */
public abstract class CleanTask<T extends CacheItem> {
    protected final T item;
    protected ScanListener2 listener;
    /** How long the walk may run, in ms; 0 for no limit. */
    protected long timeout;
    /** The state code reported when this part is done. */
    protected int taskId;
    protected long startTime;

    protected CleanTask(T item) {
        this.item = item;
    }

    public void setListener(ScanListener2 listener) {
        this.listener = listener;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /** True once the time limit has passed. */
    protected boolean isTimedOut() {
        // For example, timeout 3000 started at time t is false at t+3000 and true at t+3001;
        // timeout 0 or less is never timed out.
        return timeout > 0 && System.currentTimeMillis() - startTime > timeout;
    }

    /** Runs the part on a worker thread; the item shows "scanning" until it is done. */
    public void execute() {
        if (item != null) {
            // Set on the calling thread before the task is queued, so the item reads as scanning
            // at once.
            item.setState(0);
        }
        TaskRunner.execute(() -> {
            // Measured from when the worker starts, not when execute was called, so time spent
            // queued does not count.
            startTime = System.currentTimeMillis();
            try {
                run();
            } finally {
                if (item != null) {
                    item.setState(2);
                }
                if (listener != null) {
                    listener.onStatus(taskId);
                }
            }
        });
    }

    protected abstract void run();
}
