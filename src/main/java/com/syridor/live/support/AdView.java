package com.syridor.live.support;

/**
 * A view the app service supplies to the lists (AppServiceHelper.getAdView), built by an AdViewFactory.
 */
public interface AdView {
}
