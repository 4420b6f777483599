package com.syridor.live.support;

/**
 * A ReactiveSource tagged with a fixed key, which getKey returns unchanged.
 */
public class KeyedObservable<K, T> extends ReactiveSource<T> {
    /**
     * The key assigned to this group.
     */
    private final K key;

    protected KeyedObservable(final K key, final ReactiveSource.OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
        this.key = key;
    }

    public static <K, T> KeyedObservable<K, T> withSource(final K key, final ReactiveSource<T> source) {
        // Each subscription is forwarded to source, so every subscriber of this keyed view
        // subscribes to source itself.
        return new KeyedObservable<K, T>(key, new ReactiveSource.OnSubscribe<T>() {
            @Override
            public void call(final SubscriberBase<? super T> f) {
                source.subscribe(f);
            }
        });
    }

    public static <K, T> KeyedObservable<K, T> create(final K key, final ReactiveSource.OnSubscribe<T> onSubscribe) {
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
