/*
 * Returning false lets the request go on to navigation.
 */
package com.syridor.base.router;

/**
 * Sees each route request before it is navigated; returning true consumes it.
 */
public interface RouterInterceptor {
    boolean intercept(RouterRequest request);
}
