/*
 * Gathers every item of an observable source into a collection and delivers that collection as a
 * single value when the source completes. The supplier is asked for a collection on each
 * subscription, and an empty source yields an empty collection. The operator can also be fused
 * into an observable that does the same job through ObservableToList.
 */
package com.syridor.live.support;

import java.util.Collection;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.internal.operators.observable.ObservableToList;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Collect all items from upstream one by one into a container that is
 * created by a supplier Callable and wrap that as a Single.
 *
 * @param <T> the item type
 * @param <U> the collection type
 */

public final class ToCollectionSingle<T, U extends Collection<? super T>> extends Single<U> implements FuseToObservable<U> {


    final ObservableSource<T> source;

    final Callable<U> collectionSupplier;

    public ToCollectionSingle(ObservableSource<T> source, final int capacityHint) {
        this.source = source;
        // The capacity hint is only a starting size for the ArrayList each subscription creates;
        // the raw cast lets the list supplier stand in for the generic collection type.
        this.collectionSupplier = (Callable) Functions.createArrayList(capacityHint);
    }

    public ToCollectionSingle(ObservableSource<T> source, Callable<U> collectionSupplier) {
        this.source = source;
        this.collectionSupplier = collectionSupplier;
    }

    @Override

    public Observable<U> fuseToObservable() {
        // Returns an observable with the same source and supplier, so fused chains can skip the
        // Single wrapper.
        return RxJavaPlugins.onAssembly(new ObservableToList<>(source, collectionSupplier));
    }

    @Override
    public void subscribeActual(SingleObserver<? super U> observer) {
        U collection;

        try {
            // A supplier that throws or returns null ends the subscription with that error before
            // the source is subscribed to at all.
            collection = ObjectHelper.requireNonNull(collectionSupplier.call(), "The collectionSupplier returned a null collection. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            EmptyDisposable.error(ex, observer);
            return;
        }

        source.subscribe(new CollectObserver<>(observer, collection));
    }

    static final class CollectObserver<T, U extends Collection<? super T>> implements Observer<T>, Disposable {

        final SingleObserver<? super U> downstream;

        U collection;

        Disposable upstream;

        CollectObserver(SingleObserver<? super U> actual, U collection) {
            this.downstream = actual;
            this.collection = collection;
        }

        @Override
        public void onNext(T t) {
            // No null or capacity check is made here; the collection's own add rules apply.
            collection.add(t);
        }

        @Override
        public void onError(Throwable throwable) {
            // The collection is dropped on error so its items can be freed and none are delivered.
            collection = null;
            downstream.onError(throwable);
        }

        @Override
        public void onComplete() {
            U collection = this.collection;
            // The field is cleared before delivery, so the observer holds the only reference from
            // here on.
            this.collection = null;
            downstream.onSuccess(collection);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
