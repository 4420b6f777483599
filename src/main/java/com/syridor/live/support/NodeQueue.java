package com.syridor.live.support;

import io.reactivex.annotations.Nullable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Unbounded linked queue. Producers swap the producer reference atomically. poll walks next links
 * from a sentinel whose value has been cleared, and moves the consumer with a plain ordered store,
 * so it relies on one polling thread at a time.
 */
public final class NodeQueue<T> implements NullableQueue<T> {

    private final AtomicReference<Node<T>> producer;

    //引用消费者

    private final AtomicReference<Node<T>> consumer;

    /**
     * Creates an empty NodeQueue instance.
     */

    public NodeQueue() {

        producer = new AtomicReference<>();

        consumer = new AtomicReference<>();

        // One empty node starts as both consumer and producer, so isEmpty is simply consumer ==
        // producer.
        Node<T> node = new Node<T>();

        soConsumer(node);

        xchgProducer(node);// this ensures correct construction: StoreLoad
    }

    @Override
    public boolean isEmpty() {
        return consumerNode() == lvProducer();
    }

    @Override
    @Nullable
    public T poll() {
        Node<T> currConsumerNode = lvConsumerNode();
        Node<T> nextNode = currConsumerNode.getNext();

        if (nextNode != null) {
            // we have to null out the value because we are going to hang on to the node

            final T nextValue = nextNode.getAndClearValue();

            soConsumer(nextNode);

            return nextValue;

        } else if (currConsumerNode != lvProducer()) {
            // 存在于消费过程中，可能一时间节点没有连接好，消费节点与生产节点不同
            do {
                nextNode = currConsumerNode.getNext();
            } while (nextNode == null);

            final T nextValue = nextNode.getAndClearValue();

            soConsumer(nextNode);

            return nextValue;

        }

        return null;
    }

    @Override
    public boolean offer(final T e) {

        // Null is rejected because poll uses null to mean the queue is empty.
        Objects.requireNonNull(e, "Null is not a valid element");

        final Node<T> nextNode = new Node<T>(e);

        // Swap first, link second. Between these steps the new node is the producer but is not yet
        // reachable from the previous node; poll spins over this gap.
        final Node<T> prevProducerNode = xchgProducer(nextNode);

        // link the previous producer node to the new node with an ordered store
        prevProducerNode.soNext(nextNode);

        return true;

    }

    @Override
    public void clear() {
        while (poll() != null && !isEmpty()) ; // NOPMD
    }

    @Override
    public boolean offer(final T first, final T second) {
        offer(first);
        offer(second);

        return true;
    }

    /**
     * Sets the new producer node and returns the previous producer node
     *
     * @param node the new producer node
     * @return the previous producer node
     */

    Node<T> xchgProducer(final Node<T> node) {
        return producer.getAndSet(node);
    }

    Node<T> lvProducer() {
        return producer.get();
    }

    Node<T> lvConsumerNode() {
        return consumer.get();
    }

    Node<T> consumerNode() {
        return consumer.get();
    }

    void soConsumer(final Node<T> node) {
        consumer.lazySet(node);
    }


    /**
     * The node itself is the AtomicReference holding its next link, so linking needs no extra
     * object.
     */
    static final class Node<E> extends AtomicReference<Node<E>> {

        private static final long serialVersionUID = 2404266111789071508L;

        private E value;

        Node() {
        }


        public void setValue(E value) {
            this.value = value;
        }

        Node(E val) {
            setValue(val);
        }

        /**
         * Gets the next node linked after this one.
         *
         * @return the next node, or null if none is linked yet
         */
        public Node<E> getNext() {
            return get();
        }

        /**
         * Returns the current value of this node and clears the reference to it.
         *
         * @return the node's current value before clearing it
         */
        public E getAndClearValue() {
            E v = getValue();
            setValue(null);
            return v;
        }

        public E getValue() {
            return value;
        }

        /**
         * Sets the lazy (ordered) value of the next node atomic reference.
         *
         * @param n the new next node
         */
        public void soNext(final Node<E> n) {
            lazySet(n);
        }
    }

}
