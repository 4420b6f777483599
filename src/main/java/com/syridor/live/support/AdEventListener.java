package com.syridor.live.support;

/**
 * Same contract as the GDT SDK's express2 AdEventListener; it adds no methods of its own.
 */
public interface AdEventListener extends com.qq.e.ads.nativ.express2.AdEventListener {
}
