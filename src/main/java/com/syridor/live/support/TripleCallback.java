/*
 * An RxJava Action that takes three typed arguments in one call.
 */
package com.syridor.live.support;

import rx.functions.Action;

public interface TripleCallback<T1,T2,T3> extends Action {
    void call(T1 param1, T2 param2, T3 param3);
}
