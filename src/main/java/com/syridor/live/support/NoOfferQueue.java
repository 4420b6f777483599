/*
 * Base for SimpleQueue types that only hand items out: both offer overloads are final and throw,
 * while AtomicInteger supplies counter state for subclasses.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.rxjava3.operators.SimpleQueue;

public abstract class NoOfferQueue<T> extends AtomicInteger implements SimpleQueue<T> {

private static final long serialVersionUID = -6671519529404341862L;
@Override
public final boolean offer(T p1, T p2)
        {
        throw new UnsupportedOperationException("Should not be called!");
        }

@Override
public final boolean offer(T value)
        {
        throw new UnsupportedOperationException("Should not be called!");
        }
}
