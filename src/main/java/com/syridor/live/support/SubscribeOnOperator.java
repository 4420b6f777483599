/*
 * Wraps a source so a given Action runs at most once, after completion, error, or disposal. In
 * synchronous fused mode it also runs once poll finds the queue drained. The subscriber relays
 * onNext directly and passes fusion requests through to an upstream QueueDisposable. Its inherited
 * int state moves from 0 to 1 by compare-and-set, and only the call that wins runs the action.
 * Exceptions from the action go to RxJavaPlugins.onError and never reach the downstream.
 */
package com.syridor.live.support;

import io.reactivex.annotations.Nullable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.observers.BasicIntQueueDisposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 在上游完成、出错或下游取消订阅时，执行一次给定的收尾动作
 * @param <T>
 */
public final class SubscribeOnOperator<T> extends UpstreamObservable<T, T>{

    final Action scheduler;

    public SubscribeOnOperator(ObservableSource<T> source, Action scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        // Subscription happens right away on the calling thread. No scheduler is involved.
        SubscribeOnSubscriber<T> subscriber = new SubscribeOnSubscriber<>(observer, scheduler);
        source.subscribe(subscriber);

    }

    static final class SubscribeOnSubscriber<T> extends BasicIntQueueDisposable<T> implements Observer<T> {


        private static final long serialVersionUID = 4109457741734051389L;

        final Observer<? super T> downstream;

        final Action scheduler;

        Disposable upstream;

        /**
         * Null when the upstream does not support fusion.
         */
        QueueDisposable<T> queue;

        /**
         * True only when the upstream granted synchronous mode. In that mode the end is seen as
         * poll returning null rather than onComplete.
         */
        boolean outputFused;

        SubscribeOnSubscriber(Observer<? super T> downstream, Action scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public int requestFusion(int mode) {
            // 向上游请求队列融合；同步融合时在队列取空后执行收尾动作
            QueueDisposable<T> qs = queue;
            // A mode carrying the boundary bit (4) is refused with 0, as is a non-fusable
            // upstream. The downstream then receives items through onNext.
            if (qs != null && (mode & 4) == 0) {
                int m = qs.requestFusion(mode);
                if (m != 0) {
                    // 1 is synchronous mode. For asynchronous mode (2) the flag stays false, and
                    // the action runs from onComplete or onError.
                    outputFused = (m == 1);
                }
                return m;
            }
            return 0;
        }

        @Override
        public void clear() {
            // Only valid after fusion was granted, when queue is non-null.
            queue.clear();
        }

        @Override
        public void dispose() {
            // The upstream is disposed before the action runs. If completion already ran the
            // action, the compare-and-set stops a second run.
            upstream.dispose();
            trySubscribe();
        }

        void trySubscribe() {
            // The first caller of onComplete, onError, dispose or a drained poll wins. Example:
            // onComplete then dispose runs the action once.
            if (compareAndSet(0, 1)) {
                try {
                    scheduler.run();
                } catch (Throwable ex) {
                    // Fatal errors are rethrown. Others go to the global handler, because the
                    // downstream may already be terminated.
                    Exceptions.throwIfFatal(ex);
                           RxJavaPlugins.onError(ex);
                }
            }
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        @Override
        public void onComplete() {
            // The downstream sees completion before the action runs. onError follows the same
            // order.
            downstream.onComplete();
            trySubscribe();
        }

        @Override
        public void onError(Throwable ex) {
            downstream.onError(ex);
            trySubscribe();
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Nullable
        @Override
        public T poll() throws Exception {
            T item = queue.poll();
            // In synchronous mode a null item means the source is exhausted, which is the only end
            // signal the downstream gets.
            if (item == null && outputFused) {
                trySubscribe();
            }
            return item;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe, so upstream is set only once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                if (d instanceof QueueDisposable) {
                    @SuppressWarnings("unchecked")
                    QueueDisposable<T> qd = (QueueDisposable<T>) d;
                    this.queue = qd;
                }
                // The downstream receives this wrapper, so its dispose and fusion calls pass
                // through here.
                downstream.onSubscribe(this);
            }
        }
    }

}
