package com.syridor.live.support;

import java.io.IOException;

/**
 * Thrown when a task may only be downloaded on a wifi network.
 */

public class WifiOnlyException extends IOException {

    /**
     * An IOException subtype, so it is handled by the usual I/O error paths. The message is fixed.
     */
    public WifiOnlyException() {
        super("Only allows downloading this task on the wifi network type!");
    }
}
