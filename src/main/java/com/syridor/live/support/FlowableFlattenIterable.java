package com.syridor.live.support;

public final class FlowableFlattenIterable<T, R> extends Flowable<R> {


    final Flowable<T> source;

    final MapperFunction<? super T, ? extends Iterable<? extends R>> mapper;

    final int prefetch;

    public FlowableFlattenIterable(Flowable<T> source, MapperFunction<? super T, ? extends Iterable<? extends R>> mapper, int prefetch) {
        this.source = source;
        this.mapper = mapper;
        this.prefetch = prefetch;
    }

    @Override
    public int parallelism() {
        return source.parallelism();
    }

    @Override
    public void subscribeActual(Subscriber<? super R>[] subscribers) {
        if (!validate(subscribers)) {
            return;
        }

        int n = subscribers.length;
        Subscriber<? super T>[] parents = new Subscriber[n];

        // Each downstream rail gets its own flattening subscriber, using the same mapper and
        // prefetch.
        for (int i = 0; i < n; i++) {
            parents[i] = IterableFlattener.createSubscriber(subscribers[i], mapper, prefetch);
        }

        source.subscribeActual(parents);
    }
}
