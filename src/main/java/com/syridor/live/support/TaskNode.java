/*
 * Describes a node that holds Glide Request objects, with ownership and membership checks, add and
 * remove, and getRoot to reach the top node.
 */
package com.syridor.live.support;

public interface TaskNode {

    /**
     * 任务状态，SUCCESS 与 FAILED 为结束状态
     */
    enum TaskState {
        RUNNING(false), PAUSED(false), CLEARED(false), SUCCESS(true), FAILED(true);

        TaskState(boolean b) {
            this.done = b;
        }

        private final boolean done;

        /**
         * Package-private, so code outside this package cannot read the flag.
         */
        boolean isDone() {
            return this.done;
        }
    }

    boolean isOwnedBy(com.bumptech.glide.request.Request task);

    boolean hasTask(com.bumptech.glide.request.Request task);

    boolean isDone();

    void add(com.bumptech.glide.request.Request task);

    void remove(com.bumptech.glide.request.Request task);

    boolean contains(com.bumptech.glide.request.Request task);

    TaskNode getRoot();

}
