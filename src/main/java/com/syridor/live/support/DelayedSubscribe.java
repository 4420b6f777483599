/*
 * Defers each subscription to a source Observable by a fixed delay on a scheduler. Every call
 * creates its own worker and adds it to the subscriber, so unsubscribing before the delay ends
 * cancels the pending task. When the task runs, it subscribes the source to that same subscriber.
 */
package com.syridor.live.support;

import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.observers.Subscribers;

/**
 * 延迟订阅
 * 
 * 订阅时先通过scheduler的Worker延迟指定时间，再实际去订阅原先定义的Observable。
 * 
 */
public final class DelayedSubscribe<T> implements Observable.OnSubscribe<T> {

	/** 需要延迟订阅的Observable */
	final Observable<? extends T> source;
	

	final long delay;
	
	
	final TimeUnit unit;
	
	
	final Scheduler scheduler;
	
	/**
	 * 构造器
	 * 
	 * @param source ：
	 *            需要延迟订阅的Observable
	 * 
	 * @param delay ：
	 *            延迟多少
	 * 
	 * @param unit ：
	 *            延迟的时间单位
	 * 
	 * @param scheduler ：
	 *            调度器
	 */
	public DelayedSubscribe(Observable<? extends T> source, long delay, TimeUnit unit, Scheduler scheduler) {
		this.source = source;
		this.delay = delay;
		this.unit = unit;
		this.scheduler = scheduler;
	}

	@Override
	public void call(final Subscriber<? super T> child) {
		final Scheduler.Worker worker = scheduler.createWorker(); // 创建一个Worker
		child.add(worker); // 把Worker注册给订阅者
		worker.schedule(new Action0() { // 通过Worker延迟执行订阅
					@Override
					public void call() {
						if (!child.isUnsubscribed()) {
							// The isUnsubscribed check covers an unsubscribe that races with the
							// task. wrap shares the child's subscription list, so unsubscribing
							// the child also stops the source.
							source.unsafeSubscribe(Subscribers.wrap(child)); // 延迟一定时间后，调用订阅的真正动作
						}
					}
				}, delay, unit);
	}
}
