/*
 * Source of pending pre-fill sizes; check isEmpty before calling next.
 */
package com.syridor.live.support;

/** The sizes still to pre-fill, which {@link PreFillRunner} takes one by one. */
interface RequestQueue {

    boolean isEmpty();

    PreFillKey next();
}
