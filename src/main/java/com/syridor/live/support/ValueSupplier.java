/*
 * Supplier whose get() declares no checked Throwable, so callers need not catch one.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.functions.Supplier;

@FunctionalInterface
public interface ValueSupplier<T> extends Supplier<T> {

	@Override
	T get();
}
