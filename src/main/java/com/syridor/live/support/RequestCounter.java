/*
 * Adds to BaseHolder an atomic integer, pendingCount, that starts at zero.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicInteger;

class RequestCounter extends BaseHolder {
    final AtomicInteger pendingCount = new AtomicInteger();
}
