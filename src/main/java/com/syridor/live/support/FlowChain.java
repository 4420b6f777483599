package com.syridor.live.support;

/** The type that {@link Provider} extends; it declares no members of its own. */
public interface FlowChain<T> {
}
