/*
 * Receives the three outcomes of decoding an intent: an incoming request, a response, or an intent
 * that could not be decoded, which may be null.
 */
package com.syridor.live.support;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Receives what the Douyin app sends back, as ServiceHolder.handleIntent decodes it.
 */
public interface MessageSender {
    void onRequest(IncomingRequest request);

    void onResponse(MessageValidator response);

    void onIntentError(@Nullable Intent intent);
}
