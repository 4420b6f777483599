package com.syridor.live.support;

/**
 * Download progress of a response body (see ApiCreator.createServiceWithResponse). Called on the
 * thread that reads the body.
 */
public interface ResponseListener {

    /**
     * @param bytesRead     bytes of the body read so far
     * @param contentLength the body's length, or -1 when unknown
     * @param done          true once the end of the body has been reached
     */
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
