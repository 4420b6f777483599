package com.syridor.live.support;

import android.content.Intent;

/**
 * The Douyin open API bound to one activity (ServiceFactory.createServices): sends a share to the
 * Douyin app and decodes what it sends back.
 */
public interface ServiceHolder {
    /** Decodes an intent from the Douyin app and reports it to the sender; false if it is not one. */
    boolean handleIntent(Intent intent, MessageSender sender);

    /** Starts the Douyin app's share page; false when the request is invalid or no app takes it. */
    boolean share(ShareContract.Request request);
}
