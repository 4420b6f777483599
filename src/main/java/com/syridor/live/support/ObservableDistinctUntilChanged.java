package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.Nullable;

/**
 * Drops an item when its key equals the previous item's key under comparer; the first item always
 * passes.
 */
public final class ObservableDistinctUntilChanged<T, K> extends ObservableOperatorBase<T, T> {
	final MapperFunction<? super T, K> keySelector;
	final EqualityComparer<? super K, ? super K> comparer;
	
	public ObservableDistinctUntilChanged(RxSource<T> source, MapperFunction<? super T, K> keySelector, EqualityComparer<? super K, ? super K> comparer) {
		super(source);
		this.keySelector = keySelector;
		this.comparer = comparer;
	}
	
	@Override
	protected void subscribeActual(Observer3<? super T> observer) {
		source.subscribe(new DistinctSubscriber<T, K>(observer, keySelector, comparer));
	}
	
	static final class DistinctSubscriber<T, K> extends BasicFuseableObserver<T, T> {
		
		final MapperFunction<? super T, K> keySelector;

		final EqualityComparer<? super K, ? super K> comparer;
		
		K lastKey;
		
		boolean hasValue;
		
		DistinctSubscriber(Observer3<? super T> actual, MapperFunction<? super T, K> keySelector, EqualityComparer<? super K, ? super K> comparer) {
			super(actual);
			this.keySelector = keySelector;
			this.comparer = comparer;
		}

		@Override
		public void onNext(T t) {
			if (done) {
				return;
			}
			
			// In fused mode the consumer pulls items through poll, which does the filtering, so
			// items pass straight through here.
			if (fusionMode != 0) {
				actual.onNext(t);
				return;
			}
			
			try {
				K key = keySelector.apply(t);
				
				if (hasValue) {
					boolean equal = comparer.test(lastKey, key);
					// lastKey is updated even on a match, so each item is compared with the one
					// just before it, not the last one emitted.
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
			
			actual.onNext(t);
		}

		@Override
		public @Nullable T poll() throws Throwable {
			for (;;) {
				T v = queue.poll();
				if (v == null) {
					return null;
				}
				
				// Exceptions from keySelector or comparer propagate out of poll to the caller.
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
			return transitiveFusion(mode);
		}
	}

}
