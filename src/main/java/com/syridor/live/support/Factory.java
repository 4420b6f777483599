/*
 * Declares a single no-argument method that returns a Product.
 */
package com.syridor.live.support;

public interface Factory {

    Product create();
}
