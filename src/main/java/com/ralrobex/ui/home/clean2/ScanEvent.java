/*
 * Immutable event that carries only whether the junk scan has finished.
 */
package com.ralrobex.ui.home.clean2;

/**
 * EventBus event about the junk scan of the clean home; the scan page subscribes to it.
 */
public class ScanEvent {
    public final boolean finished;

    public ScanEvent(boolean finished) {
        this.finished = finished;
    }
}
