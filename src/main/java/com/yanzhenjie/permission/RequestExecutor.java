package com.yanzhenjie.permission;

/**
 * Handed to a rationale: the rationale calls {@link #execute()} to go on with the request, or
 * {@link #cancel()} to give it up.
 */
public interface RequestExecutor {

    void execute();

    void cancel();
}
