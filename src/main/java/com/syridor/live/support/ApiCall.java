/*
 * Gives the app one Flowable subtype. wrap turns any Reactive Streams publisher into it, and
 * subclasses implement subscribeActual as with any other Flowable.
 */
package com.syridor.live.support;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import io.reactivex.Flowable;

/**
 * The Flowable type that the Retrofit interfaces return (served by {@link CallAdapters}) and that
 * the library copies in this package extend. It adds nothing to Flowable apart from {@link #wrap}.
 */
public abstract class ApiCall<T> extends Flowable<T> {

    /**
     * Returns the source itself when it already is an ApiCall, otherwise an ApiCall that
     * subscribes each of its subscribers straight to the source.
     */
    @SuppressWarnings("unchecked")
    public static <T> ApiCall<T> wrap(Publisher<? extends T> source) {
        // A null source fails here, when wrap is called, rather than later at subscription.
        if (source == null) {
            throw new NullPointerException("source is null");
        }
        // No second layer is added around an existing ApiCall, so wrapping it again returns the
        // same object.
        if (source instanceof ApiCall) {
            return (ApiCall<T>) source;
        }
        return new PublisherCall<T>(source);
    }

    /** Private, so the subclasses in this package do not inherit the name. */
    private static final class PublisherCall<T> extends ApiCall<T> {
        private final Publisher<? extends T> source;

        PublisherCall(Publisher<? extends T> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(Subscriber<? super T> s) {
            // Each subscriber is handed straight to the source, so every subscription starts its
            // own run of the source; nothing is shared or cached between them.
            source.subscribe(s);
        }
    }
}
