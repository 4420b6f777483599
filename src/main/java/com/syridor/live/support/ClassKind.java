/*
 * Lists kinds of declared types; isSingleton is true only for OBJECT and ENUM_ENTRY.
 */
package com.syridor.live.support;

public enum ClassKind {

    CLASS,

    INTERFACE,

    ENUM_CLASS,

    ENUM_ENTRY,

    ANNOTATION_CLASS,

    OBJECT;

    public boolean isSingleton() {
        return this == OBJECT ||
                this == ENUM_ENTRY;
    }
}
