package com.syridor.live.support;

public final class PublisherFromPublisher<T> extends PublisherBase<T> {


    final Publisher<? extends T> publisher;

    public PublisherFromPublisher(Publisher<? extends T> publisher) {
        this.publisher = publisher;
    }


    @Override
    protected void subscribeActual(Subscriber<? super T> s) {

        // The subscriber is passed straight through without wrapping.
        publisher.subscribe(s);

    }

}
