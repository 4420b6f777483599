/*
 * Three public counters that start at zero.
 */
package com.syridor.live.support;

/**
 * How an export of ticked files went: copied, failed, and already there (skipped).
 */
public class ExportResult {
    public int successCount;
    public int failCount;
    public int existCount;
}
