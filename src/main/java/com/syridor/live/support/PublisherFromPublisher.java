/*
 * Exposes any Reactive Streams Publisher as a Flowable; each subscriber is passed straight to the
 * wrapped publisher with no extra operator in between.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.Flowable;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public final class PublisherFromPublisher<T> extends Flowable<T> {


    final Publisher<? extends T> publisher;

    public PublisherFromPublisher(Publisher<? extends T> publisher) {
        this.publisher = publisher;
    }


    @Override
    protected void subscribeActual(Subscriber<? super T> s) {

        publisher.subscribe(s);

    }

}
