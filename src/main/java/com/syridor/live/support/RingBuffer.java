/*
 * Holds the slots and indexes that a bounded queue subclass builds on. The constructor rounds the
 * capacity up to a power of two so that index & mask picks a slot, which lets the indexes be longs
 * that only grow while the slot offset wraps around. Subclasses choose between plain and volatile
 * or release slot access and move the consumer index by compare-and-set; iteration always throws.
 */
package com.syridor.live.support;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

import rx.internal.util.unsafe.Pow2;

/**
 * The fixed ring of slots under {@link BoundedRingQueue}: a power-of-two array addressed through
 * element offsets, a producer index with a cached copy for the consumers, and a consumer index that
 * several consumers claim by compare-and-set. RxJava 1 builds its queues on package-private classes
 * of this kind.
 */
abstract class RingBuffer<E> extends AbstractQueue<E> {

    private static final VarHandle SLOT = MethodHandles.arrayElementVarHandle(Object[].class);

    protected final long mask;
    protected final E[] buffer;

    private volatile long producerIndex;
    private volatile long producerIndexCache;
    private final AtomicLong consumerIndex = new AtomicLong();

    @SuppressWarnings("unchecked")
    RingBuffer(int capacity) {
        // Example: capacity 10 rounds up to 16, so mask is 15 and index 17 lands in slot 1.
        int actualCapacity = Pow2.roundToPowerOfTwo(capacity);
        this.mask = actualCapacity - 1;
        this.buffer = (E[]) new Object[actualCapacity];
    }

    protected final long elementOffset(long index) {
        return index & mask;
    }

    @SuppressWarnings("unchecked")
    protected final E loadElement(E[] buffer, long offset) {
        // A volatile read sees a slot written by setRelease on another thread; plainLoadElement
        // gives no such ordering.
        return (E) SLOT.getVolatile((Object[]) buffer, (int) offset);
    }

    protected final E plainLoadElement(E[] buffer, long offset) {
        return buffer[(int) offset];
    }

    protected final E elementAtOffset(long offset) {
        return loadElement(buffer, offset);
    }

    protected final void storeElement(E[] buffer, long offset, E e) {
        buffer[(int) offset] = e;
    }

    protected final void orderedStoreElement(E[] buffer, long offset, E e) {
        // Release store: writes made before it become visible to a thread that reads this slot
        // with getVolatile.
        SLOT.setRelease((Object[]) buffer, (int) offset, e);
    }

    protected final long producerIndex() {
        return producerIndex;
    }

    protected final void setProducerIndex(long index) {
        producerIndex = index;
    }

    protected final long producerIndexCache() {
        return producerIndexCache;
    }

    protected final void setProducerIndexCache(long index) {
        producerIndexCache = index;
    }

    protected final long consumerIndex() {
        return consumerIndex.get();
    }

    /**
     * False when the index no longer equals expect, for example after another consumer moved it
     * first.
     */
    protected final boolean casConsumerIndex(long expect, long update) {
        return consumerIndex.compareAndSet(expect, update);
    }

    @Override
    public Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }
}
