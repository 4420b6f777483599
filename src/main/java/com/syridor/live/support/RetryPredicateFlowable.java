/*
 * Resubscribes to a Flowable after an error while retries remain and the predicate accepts the
 * error. A SubscriptionArbiter, handed once to downstream, stands in for each upstream
 * subscription in turn and carries unmet requests across them. The subscriber counts delivered
 * items so that the next upstream is asked only for what is still owed.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionArbiter;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 重试操作符
 *  出错时，在剩余次数内且predicate通过，则重新订阅源。
 *
 */
public final class RetryPredicateFlowable<T> extends AbstractFlowableOperator<T, T> {

	/** 判断是否重试的方法 */
	final Predicate<? super Throwable> predicate;
	/** 总共可以重试的次数*/
	final long count;

	public RetryPredicateFlowable(Flowable<T> source, long count, Predicate<? super Throwable> predicate) {
		super(source);
		this.predicate = predicate;
		this.count = count;
	}

	@Override
	public void subscribeActual(Subscriber<? super T> s) {
		SubscriptionArbiter sa = new SubscriptionArbiter(false);
		s.onSubscribe(sa);

		RetryPredicateFlowable.RetrySubscriber<T> parent = new RetryPredicateFlowable.RetrySubscriber<T>(s, count, predicate, sa, source);
		parent.subscribeNext();
	}

	static final class RetrySubscriber<T> extends AtomicInteger implements FlowableSubscriber<T> {
		private static final long serialVersionUID = -7098360935104053232L;

		final Subscriber<? super T> downstream;
		final SubscriptionArbiter arbiter;
		final Publisher<? extends T> source;
		/** 判断是否重试的方法 */
		final Predicate<? super Throwable> predicate;
		/**
		 * Retries left; Long.MAX_VALUE means unlimited and is never decremented. With count 2, the
		 * first two errors may retry and the third is passed downstream.
		 */
		long remaining;
		long produced;

		RetrySubscriber(Subscriber<? super T> actual, long count, Predicate<? super Throwable> predicate, SubscriptionArbiter sa, Publisher<? extends T> source) {
			this.downstream = actual;
			this.arbiter = sa;
			this.source = source;
			this.predicate = predicate;
			this.remaining = count;
		}

		@Override
		public void onSubscribe(Subscription s) {
			arbiter.setSubscription(s);
		}

		void subscribeNext() {
			// The counter trampolines resubscription: an error raised synchronously inside
			// source.subscribe re-enters here and only increments the counter. The outer loop then
			// subscribes again instead of nesting calls.
			if (getAndIncrement() == 0) {
				int missed = 1;
				for (;;) {
					if (arbiter.isCancelled()) {
						return;
					}

					// Items delivered by the failed attempt are deducted from the arbiter's
					// outstanding request before the new upstream is attached.
					long c = produced;
					if (c != 0L) {
						produced = 0L;
						arbiter.produced(c);
					}

					source.subscribe(this);

					missed = addAndGet(-missed);
					if (missed == 0) {
						break;
					}
				}
			}
		}

		@Override
		public void onComplete() {
			downstream.onComplete();
		}

		@Override
		public void onError(Throwable t) {
			long r = remaining;
			// 如果重试次数有限（不等于最大值）
			if (r != Long.MAX_VALUE) {
				remaining = r - 1;
			}
			// 如果重试次数为0
			if (r == 0) {
				downstream.onError(t);
			} else {
				boolean retry;
				try {
					// 判断是否需要继续重试
					retry = predicate.test(t);
				} catch (Throwable ex) {
					// Fatal errors are rethrown; others are reported together with the original
					// error.
					Exceptions.throwIfFatal(ex);
					downstream.onError(new CompositeException(t, ex));
					return;
				}
				if (!retry) {
					downstream.onError(t);
					return;
				}
				subscribeNext();
			}
		}

		@Override
		public void onNext(T t) {
			produced++;

			downstream.onNext(t);
		}
	}
}
