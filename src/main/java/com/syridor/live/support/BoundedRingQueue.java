/*
 * A fixed-capacity queue of non-null elements built on the RingBuffer base. offer writes an
 * element into the slot for the producer index and then advances that index. poll claims a
 * consumer index with a compare-and-set, reads that slot and sets it back to null. A null slot
 * therefore means free space: a producer that finds its slot still filled either reports the queue
 * full or spins until the consumer that claimed the slot clears it. poll and peek keep a cached
 * producer index and read the live one only when the consumer seems to have caught up with the
 * cache.
 */
package com.syridor.live.support;

import java.util.Objects;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
final public class BoundedRingQueue<E> extends RingBuffer<E> {

    public BoundedRingQueue(int size) {
        super(size);
    }

    @Override
    public boolean isEmpty() {
        // The two index reads are separate, so under concurrent use the answer can already be out
        // of date when it is returned.
        return consumerIndex() == producerIndex();
    }

    @Override
    public int size() {
        // The loop repeats until the consumer index is unchanged around the producer read, so both
        // indices come from one moment; e.g. before=5, producer=9, consumer=5 gives 4.
        long before = consumerIndex();
        while (true) {
            long currentProducerIndex = producerIndex();
            long currentConsumerIndex = consumerIndex();
            if (before == currentConsumerIndex) {
                return (int) (currentProducerIndex - currentConsumerIndex);
            }
            before = currentConsumerIndex;
        }
    }

    @Override
    public boolean offer(E e) {
        // Nulls are rejected because a null slot is how consumers and producers tell a free slot
        // from a filled one.
        Objects.requireNonNull(e, "Null is not a valid element");
        // local load of field to avoid repeated loads after volatile reads
        final E[] buffer = this.buffer;
        final long mask = this.mask;
        final long currProducerIndex = producerIndex();
        final long offset = elementOffset(currProducerIndex);
        // A filled slot with more than mask elements outstanding means the queue is full.
        // Otherwise a consumer has already moved the consumer index past this slot but has not yet
        // nulled it, so the loop waits for that clear.
        if (loadElement(buffer, offset) != null) {
            long size = currProducerIndex - consumerIndex();
            if (size > mask) {
                return false;
            } else {
                // spin wait for slot to clear
                while (loadElement(buffer,offset) != null) {
                    continue;
                }
            }
        }
        // The element is stored before the producer index is advanced, so a consumer that sees the
        // new index also finds the element in its slot.
        storeElement(buffer, offset, e);
        setProducerIndex(currProducerIndex + 1);
        return true;
    }

    @Override
    public E poll() {
        // The cached producer index is read once; the live producer index is read only when the
        // consumer index reaches this cached value.
        final long currProducerIndexCache = producerIndexCache();
        long currConsumerIndex;
        do
        {
            currConsumerIndex = consumerIndex(); // LoadLoad
            // The consumer has reached the cached producer index, so the live index decides: no
            // new elements means the queue is empty and null is returned; otherwise the cache is
            // refreshed.
            if(currConsumerIndex >= currProducerIndexCache)
            {
                long currProducerIndex = producerIndex();
                if(currConsumerIndex >= currProducerIndex)
                {
                    return null;
                }
                else
                {
                    setProducerIndexCache(currProducerIndex);
                }
            }
        } while (!casConsumerIndex(currConsumerIndex, currConsumerIndex + 1));

        // After a successful compare-and-set this slot belongs to this consumer alone, so a plain
        // read is enough.
        final long offset = elementOffset(currConsumerIndex);
        final E[] buffer = this.buffer;
        final E e = plainLoadElement(buffer,offset);// LoadLoad

        // Nulling the slot is what frees it for offer, which spins on exactly this slot becoming
        // null.
        orderedStoreElement(buffer,offset, null);
        // StoreStore

        return e;
    }

    @Override
    public E peek() {
        final long currProducerIndexCache = producerIndexCache();
        E e;
        long currConsumerIndex;
        do
        {
            currConsumerIndex = consumerIndex();
            if(currConsumerIndex >= currProducerIndexCache)
            {
                long currProducerIndex = producerIndex();
                if(currConsumerIndex >= currProducerIndex)
                {
                    return null;
                }
                else
                {
                    setProducerIndexCache(currProducerIndex);
                }
            }
            // A null slot here means another consumer polled it after the index was read, so the
            // loop reads the consumer index again.
            final long offset = elementOffset(currConsumerIndex);
            e= elementAtOffset(offset);
        } while (e == null);
        return e;
    }
}
