/*
 * Signals an I/O failure from insufficient storage space, keeping both amounts so callers can read
 * them apart from the message.
 */
package com.syridor.live.support;

import java.io.IOException;

/**
 * Exception thrown when there is not enough free space on storage
 */
public class NotEnoughSpaceException extends IOException {

    private final long requiredSpace;
    private final long freeSpace;

    public NotEnoughSpaceException(long requiredSpace, long freeSpace) {
        // The message lists free before required, so the numbers read in that order, as in "5 <
        // 10".
        super("There is Free space less than Require space: " + freeSpace + " < " + requiredSpace);
        this.requiredSpace = requiredSpace;
        this.freeSpace = freeSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public long getRequiredSpace() {
        return requiredSpace;
    }
}
