/*
 * Exception type that extends ProxyCacheException2 and passes a message and/or cause straight to
 * it.
 */
package com.syridor.videocache;

public class ProxyCacheException extends ProxyCacheException2 {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProxyCacheException(Throwable cause) {
        super(cause);
    }

}
