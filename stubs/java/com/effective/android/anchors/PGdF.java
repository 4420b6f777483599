/*
 * Stand-in for the startup-graph library com.effective.android.anchors (served by no registry), under
 * the names its caller (RealApplicationLike, BaseApplicationLike) uses. PGdF is its task: an id, whether
 * it runs off the main thread, and the work.
 */
package com.effective.android.anchors;

public abstract class PGdF {
    private final String id;
    private final boolean async;

    public PGdF(String id, boolean async) {
        this.id = id;
        this.async = async;
    }

    public String getId() {
        return id;
    }

    public boolean isAsyncTask() {
        return async;
    }

    protected abstract void run(String name);

    /** Runs the task under its id; the manager calls this on the thread the task asks for. */
    public void start() {
        run(id);
    }
}
