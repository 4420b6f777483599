/*
 * Wraps a Single so that an action runs exactly once after success, error or disposal. Each
 * subscription creates a DoFinallyObserver that sits between the source and the downstream
 * observer and passes itself downstream as the Disposable. Whichever of onSuccess, onError or
 * dispose comes first triggers the action, and the observer's own AtomicInteger value, switched by
 * compareAndSet, keeps later triggers from repeating it.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Runs the given action once after the source terminates or is disposed.
 *
 * @param <T> the value type
 */
public final class SingleDoFinally<T> extends Single<T> {

    /**
     * the source to subscribe.
     * 要订阅的来源。
     */
    final SingleSource<T> source;

    /**
     * the outside reaction to a disposal or cancellation.
     * 使用外部反应处理或取消。
     */
    final Action onFinally;

    /**
     * Constructs a Single instance with the given source and callback to run on
     * disposal or termination.
     * 构造一个具有给定源和回调的单例在处理或终止时运行。
     *
     * @param source    the source to subscribe to
     * @param onFinally the callback to run 运行的回调
     */
    public SingleDoFinally(SingleSource<T> source, Action onFinally) {
        this.source = source;
        this.onFinally = onFinally;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {

        source.subscribe(new DoFinallyObserver<T>(observer, onFinally));
    }

    /**
     * Extends AtomicInteger so its own value is the run-once flag: 0 until the action has run,
     * then 1.
     */
    static final class DoFinallyObserver<T> extends AtomicInteger implements SingleObserver<T>, Disposable {

        private static final long SERIAL_VERSION_UID = 4109457741734051389L;
        /**
         * observer 表示下游方
         */
        final SingleObserver<? super T> downstream;

        final Action onFinally;

        /**
         * 上游方
         */
        Disposable upstream;

        DoFinallyObserver(SingleObserver<? super T> actual, Action onFinally) {
            this.downstream = actual;
            this.onFinally = onFinally;
        }

        /**
         * Relies on onSubscribe having stored upstream; the source is disposed first, then the
         * action runs unless a terminal signal already ran it.
         */
        @Override
        public void dispose() {
            //上游方dispose
            upstream.dispose();
            runFinally();
        }

        /**
         * The downstream has already been signalled, so a non-fatal exception from the action goes
         * to RxJavaPlugins.onError, while throwIfFatal rethrows fatal ones.
         */
        void runFinally() {
            //只执行一次
            if (compareAndSet(0, 1)) {
                try {
                    onFinally.run();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    RxJavaPlugins.onError(ex);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // The downstream receives the error before the action runs.
            downstream.onError(e);
            runFinally();
        }

        @Override
        public void onSuccess(T t) {
            // As with errors, the value reaches the downstream first and the action runs after it.
            downstream.onSuccess(t);
            runFinally();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        /**
         * DisposableHelper.validate rejects a second onSubscribe once upstream is set, so only the
         * first Disposable is stored and this observer is forwarded downstream once.
         */
        @Override
        public void onSubscribe(Disposable d) {
            //将当前上游的disposable验证赋值
            if (DisposableHelper.validate(upstream, d)) {
                // 将当前类的upStream赋值
                upstream = d;

                // 通知下游订阅
                downstream.onSubscribe(this);
            }
        }
    }

}
