package com.syridor.live.support;

import java.util.Objects;

/**
 * Emits one value, folding all upstream items pairwise through reducer; an empty source only
 * completes.
 */
public final class ReduceOperator<T> extends AbstractFlowableOperator<T, T> {
	final Reducer2<T, T, T> reducer;

	public ReduceOperator(PublisherBase<T> source, Reducer2<T, T, T> reducer) {
		super(source);
		this.reducer = reducer;
	}

	@Override
	protected void subscribeActual(Subscriber<? super T> s) {
		source.subscribe(new ReduceSubscriber<T>(s, reducer));
	}

	static final class ReduceSubscriber<T> extends BaseSubscriber<T>
			implements FlowSubscriber<T> {

		private static final long serialVersionUID = -4663883003264602070L;

		final Reducer2<T, T, T> reducer;

		Subscription2 upstream;

		ReduceSubscriber(Subscriber<? super T> actual, Reducer2<T, T, T> reducer) {
			super(actual);
			this.reducer = reducer;
		}

		@Override
		public void onSubscribe(Subscription2 s) {
			if (SubscriptionHelper2.validate(upstream, s)) {
				upstream = s;
				
				actual.onSubscribe(this);

				// Everything is requested at once because only the final accumulated value goes
				// downstream.
				s.request(Long.MAX_VALUE);
			}
		}

		@Override
		public void cancel() {
			super.cancel();
			upstream.cancel();
			upstream = SubscriptionHelper2.CANCELLED;
		}

		@Override
		public void onComplete() {
			Subscription2 s = upstream;
			if (s == SubscriptionHelper2.CANCELLED) {
				return;
			}
			// Marking the upstream CANCELLED makes later onNext calls no-ops and routes later
			// errors to RxErrors.
			upstream = SubscriptionHelper2.CANCELLED;
			
			T v = accumulator;
			if (v != null) {
				complete(v);
			} else {
				actual.onComplete();
			}
		}

		@Override
		public void onError(Throwable t) {
			Subscription2 s = upstream;
			if (s == SubscriptionHelper2.CANCELLED) {
				RxErrors.reportError(t);
			} else {
				upstream = SubscriptionHelper2.CANCELLED;
				
				actual.onError(t);
			}
		}

		@Override
		public void onNext(T t) {
			if (upstream == SubscriptionHelper2.CANCELLED) {
				return;
			}
			
			T old = accumulator;
			// The first item seeds the accumulator without calling reducer.
			if (old == null) {
				accumulator = t;
			} else {
				try {
					T v = Objects.requireNonNull(reducer.apply(old, t), "The reducer returned a null value");
					accumulator = v;
				} catch (Throwable e) {
					Exceptions.throwIfFatal(e);
					// Upstream is cancelled before onError so no further items arrive; onError
					// then marks it CANCELLED.
					upstream.cancel();
					onError(e);
				}
			}
		}
	}
}
