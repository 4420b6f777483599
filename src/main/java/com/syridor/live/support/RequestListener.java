package com.syridor.live.support;

/**
 * Upload progress of a request body (see ApiCreator.createServiceWithRequest). Called on the
 * thread that writes the body.
 */
public interface RequestListener {

    /**
     * @param bytesWritten  bytes of the body written so far
     * @param contentLength the body's length, or -1 when unknown
     * @param done          true on the last call, once the whole body is written
     */
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
