/*
 * Drops each item whose selected key the comparer judges equal to the previous item's key, and
 * passes the rest downstream. The subscriber keeps the last key and a has-value flag. When fused,
 * it filters inside poll instead of onNext.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.functions.BiPredicate;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.observers.BasicFuseableObserver;

public final class ObservableDistinctUntilChanged<T, K> extends AbstractObservableWithUpstream<T, T> {
	final Function<? super T, K> keySelector;
	final BiPredicate<? super K, ? super K> comparer;
	
	public ObservableDistinctUntilChanged(ObservableSource<T> source, Function<? super T, K> keySelector, BiPredicate<? super K, ? super K> comparer) {
		super(source);
		this.keySelector = keySelector;
		this.comparer = comparer;
	}
	
	@Override
	protected void subscribeActual(Observer<? super T> observer) {
		source.subscribe(new DistinctSubscriber<T, K>(observer, keySelector, comparer));
	}
	
	static final class DistinctSubscriber<T, K> extends BasicFuseableObserver<T, T> {
		
		final Function<? super T, K> keySelector;

		final BiPredicate<? super K, ? super K> comparer;
		
		K lastKey;
		
		boolean hasValue;
		
		DistinctSubscriber(Observer<? super T> downstream, Function<? super T, K> keySelector, BiPredicate<? super K, ? super K> comparer) {
			super(downstream);
			this.keySelector = keySelector;
			this.comparer = comparer;
		}

		@Override
		public void onNext(T t) {
			if (done) {
				return;
			}
			
			// With fusion active, onNext is only a signal, so it is forwarded as is and the
			// filtering takes place in poll.
			if (sourceMode != 0) {
				downstream.onNext(t);
				return;
			}
			
			try {
				K key = keySelector.apply(t);
				
				if (hasValue) {
					// lastKey moves forward even when the keys match, so each item is compared
					// with the one just before it, not with the last emitted one.
					boolean equal = comparer.test(lastKey, key);
					lastKey = key;
					if (equal) {
						return;
					}
				} else {
					hasValue = true;
					lastKey = key;
				}
			} catch (Throwable e) {
				fail(e);
				return;
			}
			
			downstream.onNext(t);
		}

		@Override
		public @Nullable T poll() throws Throwable {
			// Keeps discarding queued duplicates until a distinct item appears or the queue is
			// empty.
			for (;;) {
				T v = qd.poll();
				if (v == null) {
					return null;
				}
				
				K key = keySelector.apply(v);
				
				if (!hasValue) {
					hasValue = true;
					lastKey = key;
					return v;
				}

				if (comparer.test(lastKey, key)) {
					lastKey = key;
					continue;
				}
				
				lastKey = key;
				return v;
			}
		}

		@Override
		public int requestFusion(int mode) {
			// The boundary limit keeps keySelector and comparer from being moved onto another
			// thread by an async fusion boundary.
			return transitiveBoundaryFusion(mode);
		}
	}

}
