/*
 * Folds a Flowable into one value by repeatedly applying a reducer, and emits it only when the
 * source completes. The first item becomes the accumulator, and each later item is combined with
 * it. Marking upstream as CANCELLED is what stops all further signals after cancel, completion,
 * error or a reducer failure.
 */
package com.syridor.live.support;

import java.util.Objects;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.internal.subscriptions.DeferredScalarSubscription;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class ReduceOperator<T> extends AbstractFlowableOperator<T, T> {
	final BiFunction<T, T, T> reducer;

	public ReduceOperator(Flowable<T> source, BiFunction<T, T, T> reducer) {
		super(source);
		this.reducer = reducer;
	}

	@Override
	protected void subscribeActual(Subscriber<? super T> s) {
		source.subscribe(new ReduceSubscriber<T>(s, reducer));
	}

	static final class ReduceSubscriber<T> extends DeferredScalarSubscription<T>
			implements FlowableSubscriber<T> {

		private static final long serialVersionUID = -4663883003264602070L;

		final BiFunction<T, T, T> reducer;

		Subscription upstream;

		ReduceSubscriber(Subscriber<? super T> downstream, BiFunction<T, T, T> reducer) {
			super(downstream);
			this.reducer = reducer;
		}

		@Override
		public void onSubscribe(Subscription s) {
			if (SubscriptionHelper.validate(upstream, s)) {
				upstream = s;
				
				downstream.onSubscribe(this);

				// Requests without bound, since every item has to be folded before the single
				// result can be emitted.
				s.request(Long.MAX_VALUE);
			}
		}

		@Override
		public void cancel() {
			super.cancel();
			upstream.cancel();
			// After this, late onNext and onComplete calls return at once.
			upstream = SubscriptionHelper.CANCELLED;
		}

		@Override
		public void onComplete() {
			Subscription s = upstream;
			if (s == SubscriptionHelper.CANCELLED) {
				return;
			}
			upstream = SubscriptionHelper.CANCELLED;
			
			// A null value means the source sent no items, so the subscriber completes without
			// emitting.
			T v = value;
			if (v != null) {
				complete(v);
			} else {
				downstream.onComplete();
			}
		}

		@Override
		public void onError(Throwable t) {
			Subscription s = upstream;
			if (s == SubscriptionHelper.CANCELLED) {
				// An error that arrives after termination goes to the global plugin handler
				// instead of downstream.
				RxJavaPlugins.onError(t);
			} else {
				upstream = SubscriptionHelper.CANCELLED;
				
				downstream.onError(t);
			}
		}

		@Override
		public void onNext(T t) {
			if (upstream == SubscriptionHelper.CANCELLED) {
				return;
			}
			
			T old = value;
			// With a summing reducer, the items 1, 2 and 3 leave value at 1, then 3, then 6.
			if (old == null) {
				value = t;
			} else {
				try {
					T v = Objects.requireNonNull(reducer.apply(old, t), "The reducer returned a null value");
					value = v;
				} catch (Throwable e) {
					// Fatal errors are rethrown; any other error cancels upstream and ends the
					// stream with that error.
					Exceptions.throwIfFatal(e);
					upstream.cancel();
					onError(e);
				}
			}
		}
	}
}
