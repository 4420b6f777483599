/*
 * A parallel flatten-iterable operator: each value on a rail is mapped to an Iterable, and that
 * Iterable's items are emitted in order on the same rail, so the rail count matches the source.
 * subscribe wraps every downstream subscriber in RxJava's flowable flatten-iterable subscriber,
 * which uses the mapper and prefetch, and then subscribes the source with those wrappers.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.parallel.ParallelFlowable;
import org.reactivestreams.Subscriber;

public final class FlowableFlattenIterable<T, R> extends ParallelFlowable<R> {


    final ParallelFlowable<T> source;

    final Function<? super T, ? extends Iterable<? extends R>> mapper;

    final int prefetch;

    public FlowableFlattenIterable(ParallelFlowable<T> source, Function<? super T, ? extends Iterable<? extends R>> mapper, int prefetch) {
        this.source = source;
        this.mapper = mapper;
        this.prefetch = prefetch;
    }

    @Override
    public int parallelism() {
        return source.parallelism();
    }

    @Override
    public void subscribe(Subscriber<? super R>[] subscribers) {
        // When the subscriber count differs from parallelism(), validate signals an error to each
        // subscriber and nothing is subscribed.
        if (!validate(subscribers)) {
            return;
        }

        int n = subscribers.length;
        Subscriber<? super T>[] parents = new Subscriber[n];

        for (int i = 0; i < n; i++) {
            parents[i] = io.reactivex.rxjava3.internal.operators.flowable.FlowableFlattenIterable.subscribe(subscribers[i], mapper, prefetch);
        }

        source.subscribe(parents);
    }
}
