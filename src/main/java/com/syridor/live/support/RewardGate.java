/*
 * Keeps one process-wide flag behind two synchronized static methods, so checking and taking the
 * gate happen as one step and two pages cannot both get true from canShow(true).
 */
package com.syridor.live.support;

/**
 * Lets one page at a time offer a reward video: a page that may offer one takes the gate with
 * canShow(true), and gives it back with reset() when its offer is over.
 */
public final class RewardGate {

    private static boolean taken;

    private RewardGate() {
    }

    /**
     * False while another page holds the gate; otherwise true, and the gate is taken when take is
     * true.
     */
    public static synchronized boolean canShow(boolean take) {
        // canShow(false) only looks: it tells whether the gate is free without holding it.
        if (taken) {
            return false;
        }
        if (take) {
            taken = true;
        }
        return true;
    }

    public static synchronized void reset() {
        taken = false;
    }
}
