package com.syridor.live.support;

import com.scwang.smart.refresh.layout.api.RefreshFooter;

/**
 * A view the app service supplies to the lists (AppServiceHelper.getAdView), built by an AdViewFactory;
 * MediaFragment sets it as its refresh layout's load-more footer.
 */
public interface AdView extends RefreshFooter {
}
