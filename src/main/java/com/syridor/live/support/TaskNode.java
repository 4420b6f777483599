package com.syridor.live.support;

public interface TaskNode {

    /**
     * 任务状态，SUCCESS 与 FAILED 为结束状态
     */
    enum TaskState {
        /**
         * Only SUCCESS and FAILED report done; RUNNING, PAUSED and CLEARED are states the task can
         * still leave.
         */
        RUNNING(false), PAUSED(false), CLEARED(false), SUCCESS(true), FAILED(true);

        TaskState(boolean b) {
            this.done = b;
        }

        private final boolean done;

        boolean isDone() {
            return this.done;
        }
    }

    boolean isOwnedBy(Task task);

    boolean hasTask(Task task);

    boolean isDone();

    void add(Task task);

    void remove(Task task);

    boolean contains(Task task);

    TaskNode getRoot();

}
