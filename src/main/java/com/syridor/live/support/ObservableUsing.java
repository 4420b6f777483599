package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicBoolean;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.CompositeException;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.observers.Subscribers;

/**
 * Creates one resource per subscriber, builds the source from it, and disposes the resource once
 * on termination or unsubscribe.
 */
public final class ObservableUsing<T, Resource> implements Observable.OnSubscribe<T> {
    private final Func0<Resource> resourceSupplier;
    private final Func1<? super Resource, ? extends Observable<? extends T>> observableSupplier;
    private final Action1<? super Resource> disposer;
    /**
     * If true, the resource is disposed through doOnTerminate, otherwise through doAfterTerminate.
     */
    private final boolean eager;

    public ObservableUsing(final Func0<Resource> resourceSupplier,
                           final Func1<? super Resource, ? extends Observable<? extends T>> observableSupplier,
                           final Action1<? super Resource> disposer, final boolean eager) {
        this.resourceSupplier = resourceSupplier;
        this.observableSupplier = observableSupplier;
        this.disposer = disposer;
        this.eager = eager;
    }

    /**
     * Returns the failure instead of throwing, so it can be reported together with the original
     * error.
     */
    private Throwable disposeQuietly(Action0 disposable) {
        try {
            disposable.call();
            return null;
        } catch (Throwable ex) {
            return ex;
        }
    }

    @Override
    public void call(final Subscriber<? super T> child) {
        try {
            final Resource resource = resourceSupplier.call();

            ResourceDisposer<Resource> disposer =
                    new ResourceDisposer<Resource>(this.disposer, resource);

            // The disposer is registered before the source is built, so unsubscribing early still
            // releases the resource.
            child.add(disposer);
            Observable<? extends T> source;
            try {
                source = observableSupplier.call(resource);
            } catch (Throwable ex) {
                // If the factory fails, the resource is disposed immediately. Fatal errors are
                // rethrown, and a failed disposal is reported together with the original error.
                Throwable suppressed = disposeQuietly(disposer);
                Exceptions.throwIfFatal(ex);
                Exceptions.throwIfFatal(suppressed);
                if (suppressed != null) {
                    child.onError(new CompositeException(ex, suppressed));
                } else {
                    child.onError(ex);
                }
                return;
            }

            // Eager mode disposes before the child sees the terminal event. Otherwise disposal
            // happens after it.
            Observable<? extends T> effectiveObservable =
                    eager ? source.doOnTerminate(disposer) : source.doAfterTerminate(disposer);

            try {
                effectiveObservable.unsafeSubscribe(Subscribers.wrap(child));
            } catch (Throwable ex) {
                Throwable suppressed = disposeQuietly(disposer);
                Exceptions.throwIfFatal(ex);
                Exceptions.throwIfFatal(suppressed);
                if (suppressed != null) {
                    child.onError(new CompositeException(ex, suppressed));
                } else {
                    child.onError(ex);
                }
            }
        } catch (Throwable e) {
            // This also covers a failing resourceSupplier, where no resource exists to dispose.
            Exceptions.throwOrReport(e, child);
        }
    }

    /**
     * The atomic flag makes the disposer action run at most once, although dispose, termination
     * and the error paths can all reach it.
     */
    static final class ResourceDisposer<Resource>
            extends AtomicBoolean
            implements Action0, Subscription {
        private static final long serialVersionUID = 4262875056400218316L;

        private Action1<? super Resource> disposerAction;
        private Resource resource;

        ResourceDisposer(Action1<? super Resource> disposerAction, Resource resource) {
            this.disposerAction = disposerAction;
            this.resource = resource;
            lazySet(false);
        }

        @Override
        public void unsubscribe() {
            call();
        }

        @Override
        public void call() {
            if (compareAndSet(false, true)) {
                try {
                    disposerAction.call(resource);
                } finally {
                    // References are cleared even if the action throws, so the resource is not
                    // retained.
                    resource = null;
                    disposerAction = null;
                }
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return get();
        }

    }
}
