/*
 * A three-argument function returning R, usable as an RxJava Function.
 */
package com.syridor.live.support;

import rx.functions.Function;

public interface TriFunction<T1,T2,T3,R> extends Function {

    R call(T1 t1, T2 t2, T3 t3);
}
