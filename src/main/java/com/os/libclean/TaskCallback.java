/*
 * Declares start and finish hooks that a task calls to report progress.
 */
package com.os.libclean;

public interface TaskCallback {
    void onStart();
    void onFinish();
}
