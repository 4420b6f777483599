package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 在指定调度器上订阅源
 */
public final class SubscribeOnObservable<T> extends ObservableBase<T, T> {

	final Scheduler4 scheduler;

	public SubscribeOnObservable(RxSource<T> source, Scheduler4 scheduler) {
		super(source);
		this.scheduler = scheduler;
	}

	@Override
	public void subscribeActual(final Observer3<? super T> s) {
		SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(s);

		// onSubscribe comes before scheduling, so downstream can dispose before the source is
		// subscribed on the scheduler.
		s.onSubscribe(parent);

		parent.setDisposable(scheduler.scheduleDirect(new SubscribeTask(parent)));
	}

	/**
	 * The AtomicReference itself holds the scheduled task, and upstream holds the source's
	 * Disposable. dispose cancels both.
	 */
	static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements
			Observer3<T>, Disposable {

		private static final long serialVersionUID = 8094547886072529208L;

		final Observer3<? super T> downstream;

		final AtomicReference<Disposable> upstream;

		SubscribeOnObserver(Observer3<? super T> downstream) {
			this.downstream = downstream;
			this.upstream = new AtomicReference<Disposable>();
		}

		@Override
		public void dispose() {
			// 解除上游和自身
			DisposableHelper2.dispose(upstream);
			DisposableHelper2.dispose(this);
		}

		void setDisposable(Disposable d) {
			DisposableHelper2.setOnce(this, d);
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
			// Disposal is judged by the scheduled-task slot, not by upstream.
			return DisposableHelper2.isDisposed(get());
		}

		@Override
		public void onSubscribe(Disposable d) {
			DisposableHelper2.setOnce(upstream, d);
		}
	}

	final class SubscribeTask implements Runnable {
		private final SubscribeOnObserver<T> parent;

		SubscribeTask(SubscribeOnObserver<T> parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			// Runs on the scheduler's thread, so the source's subscription side effects happen
			// there.
			source.subscribe(parent);
		}

	}
}
