/*
 * A Completable that maps each item of an Observable to a CompletableSource and keeps at most one
 * inner subscribed: each new item disposes the previous inner and switches to the new one, so the
 * result completes once upstream has completed and the latest inner has finished. The main
 * observer holds the current inner in an AtomicReference, where null means none is active and
 * TERMINATED means disposed, and it gathers errors in an AtomicThrowable. With delayErrors, errors
 * wait until upstream ends and the active inner finishes; otherwise the first error disposes
 * everything and is emitted at once.
 */
package com.syridor.live.support;

import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class FlatMapCompletable<T> extends Completable {
    final Observable<T> source;
    final Function<? super T, ? extends CompletableSource> mapper;
    final boolean delayErrors;

    public FlatMapCompletable(Observable<T> source, Function<? super T, ? extends CompletableSource> mapper,
            boolean delayErrors) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // The main observer is subscribed only when ScalarSupport.tryCall returns false.
        if (!ScalarSupport.tryCall(source, mapper, observer)) {
            source.subscribe(new FlatMapCompletableMainObserver<T>(observer, mapper, delayErrors));
        }
    }

    static final class FlatMapCompletableMainObserver<T>
            implements Observer<T>, Disposable {

        // Shared marker stored in inners once this observer has been disposed.
        static final InnerObserver TERMINATED = new InnerObserver(null);

        /**
         * TERMINATED is final: once disposeInners stores it, no path replaces it, so later items
         * are never subscribed.
         */
        final AtomicReference<InnerObserver> inners;

        final CompletableObserver downstream;

        final Function<? super T, ? extends CompletableSource> mapper;

        final boolean delayErrors;

        final AtomicThrowable errors;

        Disposable upstream;

        /**
         * Set by onComplete and read from inner callbacks that may run on other threads.
         */
        volatile boolean done;

        FlatMapCompletableMainObserver(CompletableObserver observer,
                                       Function<? super T, ? extends CompletableSource> mapper, boolean delayErrors) {
            this.downstream = observer;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new AtomicThrowable();
            this.inners = new AtomicReference<FlatMapCompletableMainObserver.InnerObserver>();
        }

        void innerError(InnerObserver inner, Throwable e) {
            // The compare-and-set succeeds only for the current inner, so errors from replaced
            // inners go to RxJavaPlugins.onError instead of downstream.
            if (inners.compareAndSet(inner, null)) {
                if (errors.addThrowable(e)) {
                    if (delayErrors) {
                        if (done) {
                            Throwable ex = errors.terminate();
                            downstream.onError(ex);
                        }
                    } else {
                        dispose();

                        // terminate returns the TERMINATED marker if another path already emitted,
                        // which keeps downstream to at most one error.
                        Throwable ex = errors.terminate();
                        if (ex != ExceptionHelper.TERMINATED) {
                            downstream.onError(ex);
                        }
                    }

                } else {
                    RxJavaPlugins.onError(e);
                }
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        void innerComplete(InnerObserver inner) {
            // A completion from a replaced inner fails the compare-and-set and is ignored; if
            // upstream is not done yet, completion waits for onComplete.
            if (inners.compareAndSet(inner, null)) {
                if (done) {
                    Throwable ex = errors.terminate();
                    if (ex == null) {
                        downstream.onComplete();
                    } else {
                        downstream.onError(ex);
                    }
                }
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
            disposeInners();
        }

        void disposeInners() {
            InnerObserver current = inners.getAndSet(TERMINATED);
            if (current != null && current != TERMINATED) {
                current.dispose();
            }
        }

        @Override
        public void onComplete() {
            // done is written before inners is read, while innerComplete clears inners before
            // reading done, so at least one of the two sees the other's write and emits the
            // terminal signal.
            done = true;
            if (inners.get() == null) {
                Throwable ex = errors.terminate();
                if (ex == null) {
                    downstream.onComplete();
                } else {
                    downstream.onError(ex);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            if (errors.addThrowable(t)) {
                if (delayErrors) {
                    // With delayErrors, an upstream error ends like completion: emitted at once if
                    // no inner is active, otherwise when that inner finishes.
                    onComplete();
                } else {
                    disposeInners();
                    Throwable ex = errors.terminate();
                    if (ex != ExceptionHelper.TERMINATED) {
                        downstream.onError(ex);
                    }
                }
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onNext(T value) {
            CompletableSource cs;

            try {
                cs = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // A mapper failure cancels upstream and is handled as an upstream error, so with
                // delayErrors it still waits for the active inner.
                upstream.dispose();
                onError(ex);
                return;
            }

            InnerObserver inner = new InnerObserver(this);

            // Retries when another thread changed inners between get and compare-and-set; the
            // previous inner is disposed only after the swap, so its late callbacks fail the
            // compare-and-set.
            for (; ; ) {
                InnerObserver current = inners.get();
                if (current == TERMINATED) {
                    break;
                }

                if (inners.compareAndSet(current, inner)) {

                    if (current != null) {
                        current.dispose();
                    }

                    // Subscribing after the swap ensures the inner's callbacks already find it
                    // current.
                    cs.subscribe(inner);

                    break;
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return inners.get() == TERMINATED;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe, so upstream is set once.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSubscribe(this);

            }
        }

        /**
         * Holds its own Disposable; DisposableHelper.replace stores it, and after dispose any
         * Disposable arriving later in onSubscribe is disposed straight away.
         */
        static final class InnerObserver extends AtomicReference<Disposable>
                implements CompletableObserver {
            private static final long serialVersionUID = -8003404460084760287L;

            final FlatMapCompletableMainObserver<?> parent;

            InnerObserver(FlatMapCompletableMainObserver<?> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.replace(this, d);
            }

            @Override
            public void onError(Throwable e) {
                parent.innerError(this, e);
            }

            @Override
            public void onComplete() {
                parent.innerComplete(this);
            }

            void dispose() {
                DisposableHelper.dispose(this);
            }
        }

    }
}
