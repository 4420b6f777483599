package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Emitter;

@FunctionalInterface
public interface SourceEmitter<T> {

	/**
	 * Emits through the given emitter.
	 *
	 * @param emitter the emitter
	 * @throws Throwable on error
	 */
	void subscribe(@NonNull Emitter<T> emitter) throws Throwable;
}
