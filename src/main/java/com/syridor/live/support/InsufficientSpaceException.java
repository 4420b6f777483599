package com.syridor.live.support;

import java.io.IOException;

/**
 * The target storage has no room left for the file being copied.
 */
public class InsufficientSpaceException extends IOException {
    public InsufficientSpaceException() {
        super("no space left on the target storage");
    }
}
