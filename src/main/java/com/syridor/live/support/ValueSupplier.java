package com.syridor.live.support;

/**
 * A Callable2 usable as a lambda, redeclaring get() with no throws clause.
 */
@FunctionalInterface
public interface ValueSupplier<T> extends Callable2<T> {

	@Override
	T get();
}
