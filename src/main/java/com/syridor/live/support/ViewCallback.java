/*
 * Callbacks a view uses to locate and handle page items and to report show, hide, results,
 * cancellation and events.
 */
package com.syridor.live.support;

import android.os.Bundle;

public interface ViewCallback {

    public int findPosition(PageItem pageItem);

    public void handleItem(PageItem pageItem);

    void onShow();

    void onHide();

    void onResult(int requestId, Bundle params);

    void onCancel();

    void onEvent(int eventId, Bundle params);

}
