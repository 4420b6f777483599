/*
 * Wraps null tests as named static predicates: isInvalid and isNull give the same answer, and
 * nonNull gives the opposite. The private constructor prevents instances.
 */
package com.syridor.live.support;

/**
 * Null checks on the objects a download works with.
 */
public final class CancelChecker {
    private CancelChecker() {
    }

    /** True for a connection that is missing. */
    public static boolean isInvalid(Object connection) {
        return connection == null;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean nonNull(Object object) {
        return object != null;
    }
}
