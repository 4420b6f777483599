/*
 * Lists five overflow strategy names; the enum carries no behaviour.
 */
package com.syridor.live.support;

public enum OverflowStrategy {
    MISSING,
    ERROR,
    BUFFER,
    DROP,
    LATEST;

}
