package com.syridor.live.support;

import rx.Observable;
import rx.Subscriber;

/**
 * A ReactiveSource tagged with a fixed key, which getKey returns unchanged.
 */
public class KeyedObservable<K, T> extends Observable<T> {
    /**
     * The key assigned to this group.
     */
    private final K key;

    protected KeyedObservable(final K key, final Observable.OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
        this.key = key;
    }

    public static <K, T> KeyedObservable<K, T> withSource(final K key, final Observable<T> source) {
        // Each subscription is forwarded to source, so every subscriber of this keyed view
        // subscribes to source itself.
        return new KeyedObservable<K, T>(key, new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> f) {
                source.subscribe(f);
            }
        });
    }

    public static <K, T> KeyedObservable<K, T> create(final K key, final Observable.OnSubscribe<T> onSubscribe) {
        return new KeyedObservable<K, T>(key, onSubscribe);
    }

    /**
     * Get the key of the group.
     *
     * @return the key assigned to this group
     */
    public K getKey() {
        return key;
    }
}
