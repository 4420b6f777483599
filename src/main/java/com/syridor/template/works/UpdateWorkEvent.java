/*
 * Immutable event carrying the change type and the work it concerns; both fields are set once in
 * the constructor.
 */
package com.syridor.template.works;

/**
 * Posted on EventBus when the work list changes: type 1 added, 2 deleted, 3 replaced.
 */
public class UpdateWorkEvent {
    public final int type;
    public final WorkInfo work;

    public UpdateWorkEvent(int type, WorkInfo work) {
        this.type = type;
        this.work = work;
    }
}
