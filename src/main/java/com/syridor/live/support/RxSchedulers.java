/*
 * Builds FlowableTransformers that either set threads or unwrap a CommonResponse through
 * UnwrapFlowable and UnwrapSubscriber, a hand-written operator between the caller's subscriber and
 * upstream that passes requests and cancels straight through. errorOf decides success for each
 * envelope, and the subscriber's done flag makes downstream see at most one terminal signal.
 * Nothing runs until a subscriber reaches subscribeActual.
 */
package com.syridor.live.support;

import android.text.TextUtils;

import com.syridor.base.http.CommonResponse;
import com.syridor.common.Logger;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching and envelope unwrapping for API calls, used with {@code compose}.
 *
 * <p>Transformers come in pairs: the first sets the threads, the second (the one applied last)
 * unwraps the {@link CommonResponse}:
 * <ul>
 * <li>{@link #applySchedulers()} or {@link #ioToMain()}, then {@link #handleResult()},
 * {@link #applyResult()} or {@link #handleResponse()};</li>
 * <li>{@link #io()}, {@link #ioTransformer()} or {@link #subscribeOnIo()}, then {@link #main()},
 * {@link #mainThread()}, {@link #mainTransformer()} or {@link #observeOnMain()}, which switch to the
 * main thread and unwrap.</li>
 * </ul>
 * Unwrapping turns code 200 into its data and any other code into an {@link ApiException} with the
 * server's message and code. Data that is null on success reaches a {@link BaseObserver} subscribed
 * directly as a null item; any other subscriber gets completion without an item instead, because
 * RxJava operators do not accept null.
 */
public final class RxSchedulers {

    private static final String TAG = "RxSchedulers";

    /** Code of the ApiException for a missing envelope; ApiObserver uses it for bad responses. */
    private static final int CODE_BAD_RESPONSE = -105;

    private RxSchedulers() {
    }

    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    public static Scheduler mainScheduler() {
        return AndroidSchedulers.mainThread();
    }

    /** Subscribes on io and delivers on the main thread. */
    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // subscribeOn moves the subscription, and so the request, onto io; observeOn then
                // hands each signal to the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** Same as {@link #applySchedulers()}. */
    public static <T> FlowableTransformer<T, T> ioToMain() {
        return applySchedulers();
    }

    /** Unwraps the envelope on the thread it arrives on. */
    public static <T> FlowableTransformer<CommonResponse<T>, T> handleResult() {
        return new FlowableTransformer<CommonResponse<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<CommonResponse<T>> upstream) {
                // No thread switch happens here, so used before applySchedulers the unwrap runs on
                // io and only the data or error is moved afterwards.
                return new UnwrapFlowable<T>(upstream);
            }
        };
    }

    /** Same as {@link #handleResult()}. */
    public static <T> FlowableTransformer<CommonResponse<T>, T> applyResult() {
        return handleResult();
    }

    /** Same as {@link #handleResult()}. */
    public static <T> FlowableTransformer<CommonResponse<T>, T> handleResponse() {
        return handleResult();
    }

    /** Subscribes (and so runs the request) on io; delivery stays on that thread. */
    public static <T> FlowableTransformer<T, T> io() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io());
            }
        };
    }

    /** Same as {@link #io()}. */
    public static <T> FlowableTransformer<T, T> ioTransformer() {
        return io();
    }

    /** Same as {@link #io()}. */
    public static <T> FlowableTransformer<T, T> subscribeOnIo() {
        return io();
    }

    /** Moves delivery to the main thread, then unwraps the envelope there. */
    public static <T> FlowableTransformer<CommonResponse<T>, T> main() {
        return new FlowableTransformer<CommonResponse<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<CommonResponse<T>> upstream) {
                // observeOn comes before the unwrap, so both the data and any ApiException reach
                // the subscriber on the main thread; a subscribeOn from io() still acts upstream.
                return new UnwrapFlowable<T>(upstream.observeOn(AndroidSchedulers.mainThread()));
            }
        };
    }

    /** Same as {@link #main()}. */
    public static <T> FlowableTransformer<CommonResponse<T>, T> mainThread() {
        return main();
    }

    /** Same as {@link #main()}. */
    public static <T> FlowableTransformer<CommonResponse<T>, T> mainTransformer() {
        return main();
    }

    /** Same as {@link #main()}. */
    public static <T> FlowableTransformer<CommonResponse<T>, T> observeOnMain() {
        return main();
    }

    /**
     * Fire-and-forget: runs the call on io and keeps only its completion. Items are dropped and an
     * error is logged and turned into completion, so a bare {@code subscribe()} cannot crash the
     * app through RxJava's undeliverable-error handler.
     */
    public static <T> FlowableTransformer<T, T> ioCompletable() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // ignoreElements makes a Completable, so items never reach the subscriber;
                // toFlowable turns it back into a Flowable typed as T to fit the transformer.
                return upstream.subscribeOn(Schedulers.io())
                        .ignoreElements()
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {
                                // Only logs; onErrorComplete afterwards swallows the error.
                                Logger.printObjectTagged(TAG, "ignored request failure: " + e);
                            }
                        })
                        .onErrorComplete()
                        .<T>toFlowable();
            }
        };
    }

    /** The ApiException for a non-200 envelope, or null when it succeeded. */
    static ApiException errorOf(CommonResponse<?> response) {
        // A null envelope counts as a failure with CODE_BAD_RESPONSE and a fixed message.
        if (response == null) {
            return new ApiException("响应异常，请稍后重试", CODE_BAD_RESPONSE);
        }
        // Only SUCCESS_CODE yields null, which UnwrapSubscriber takes as the sign to emit the
        // data.
        if (response.getCode() == CommonResponse.SUCCESS_CODE) {
            return null;
        }
        String message = response.getMessage();
        // A null or empty server message is replaced by a fixed fallback, so the exception message
        // is never empty.
        if (TextUtils.isEmpty(message)) {
            message = "响应错误，请稍后重试";
        }
        return new ApiException(message, response.getCode());
    }

    /** Maps each envelope to its data, or fails with the envelope's ApiException. */
    static final class UnwrapFlowable<T> extends Flowable<T> {
        private final Publisher<? extends CommonResponse<T>> source;

        UnwrapFlowable(Publisher<? extends CommonResponse<T>> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(Subscriber<? super T> s) {
            // The check sees only the immediate subscriber, so a BaseObserver reached through
            // another operator counts as not accepting null.
            source.subscribe(new UnwrapSubscriber<T>(s, s instanceof BaseObserver));
        }
    }

    static final class UnwrapSubscriber<T> implements FlowableSubscriber<CommonResponse<T>>, Subscription {
        private final Subscriber<? super T> downstream;
        /** Whether downstream may receive null (see the class comment). */
        private final boolean acceptsNull;
        private Subscription upstream;
        private boolean done;

        UnwrapSubscriber(Subscriber<? super T> downstream, boolean acceptsNull) {
            this.downstream = downstream;
            this.acceptsNull = acceptsNull;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // A second onSubscribe breaks the one-subscription rule of Reactive Streams; the new
            // one is cancelled, the first stays in use, and the error goes to the global handler.
            if (upstream != null) {
                s.cancel();
                RxJavaPlugins.onError(new IllegalStateException("Subscription already set!"));
                return;
            }
            upstream = s;
            // Downstream gets this object as its subscription, so its request and cancel calls go
            // through the methods below to upstream.
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(CommonResponse<T> response) {
            if (done) {
                return;
            }
            // Example: an envelope with code 7 and message "busy" gives ApiException("busy", 7);
            // upstream is cancelled first so no more envelopes arrive.
            ApiException error = errorOf(response);
            if (error != null) {
                upstream.cancel();
                onError(error);
                return;
            }
            T data = response.getData();
            // If upstream then completes, downstream sees completion with no item.
            if (data == null && !acceptsNull) {
                // Nothing to emit; ask for a replacement so downstream's demand stays accounted.
                upstream.request(1);
                return;
            }
            downstream.onNext(data);
        }

        @Override
        public void onError(Throwable t) {
            // A late error after termination cannot go downstream, so it goes to RxJavaPlugins
            // rather than being lost.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            // Set before calling downstream so a signal arriving during that call is treated as
            // coming after termination.
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Completion after an error, such as upstream completing after an ApiException was
            // sent, is dropped.
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            // Demand passes through unchanged; the extra request(1) in onNext keeps the count
            // right when a null item is skipped.
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
