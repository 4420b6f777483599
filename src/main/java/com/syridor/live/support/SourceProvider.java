/*
 * Supplies an RxJava 3 CompletableSource through its single source method.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.CompletableSource;

public interface SourceProvider {

    CompletableSource source();

}
