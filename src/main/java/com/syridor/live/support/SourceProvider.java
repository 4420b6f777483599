package com.syridor.live.support;

/**
 * Implemented by types that supply a CompletableSource3 on request.
 */
public interface SourceProvider {

    CompletableSource3 source();

}
