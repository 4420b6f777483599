/*
 * Moves the subscription to a source onto a scheduler. Downstream receives its Disposable at once,
 * then a scheduled task subscribes the source with a forwarding observer. That observer keeps the
 * task's Disposable in itself and the source's Disposable in a separate field, so one dispose
 * cancels whichever exists.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

/**
 * 在指定调度器上订阅源
 */
public final class SubscribeOnObservable<T> extends AbstractObservableWithUpstream<T, T> {

	final Scheduler scheduler;

	public SubscribeOnObservable(ObservableSource<T> source, Scheduler scheduler) {
		super(source);
		this.scheduler = scheduler;
	}

	@Override
	public void subscribeActual(final Observer<? super T> s) {
		SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(s);

		// Called before scheduling, so downstream can dispose before the source is ever
		// subscribed.
		s.onSubscribe(parent);

		parent.setDisposable(scheduler.scheduleDirect(new SubscribeTask(parent)));
	}

	static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements
			Observer<T>, Disposable {

		private static final long serialVersionUID = 8094547886072529208L;

		final Observer<? super T> downstream;

		final AtomicReference<Disposable> upstream;

		SubscribeOnObserver(Observer<? super T> downstream) {
			this.downstream = downstream;
			this.upstream = new AtomicReference<Disposable>();
		}

		@Override
		public void dispose() {
			// 解除上游和自身
			DisposableHelper.dispose(upstream);
			DisposableHelper.dispose(this);
		}

		void setDisposable(Disposable d) {
			// If dispose already ran, setOnce disposes the task at once, cancelling a subscription
			// that has not started yet.
			DisposableHelper.setOnce(this, d);
		}

		@Override
		public void onComplete() {
			downstream.onComplete();
		}

		@Override
		public void onError(Throwable t) {
			downstream.onError(t);
		}

		@Override
		public void onNext(T t) {
			downstream.onNext(t);
		}

		@Override
		public boolean isDisposed() {
			return DisposableHelper.isDisposed(get());
		}

		@Override
		public void onSubscribe(Disposable d) {
			// The same applies upstream: a dispose that came before the source subscribed disposes
			// that Disposable as soon as it arrives.
			DisposableHelper.setOnce(upstream, d);
		}
	}

	/**
	 * Non-static so run can reach the outer source field.
	 */
	final class SubscribeTask implements Runnable {
		private final SubscribeOnObserver<T> parent;

		SubscribeTask(SubscribeOnObserver<T> parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			source.subscribe(parent);
		}

	}
}
