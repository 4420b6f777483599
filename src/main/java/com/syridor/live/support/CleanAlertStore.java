/*
 * Holds two process-wide singletons that different screens read and write to share the junk-clean
 * alert's state. Both fields are volatile, so a write on one thread is seen by later reads on
 * another, but a read followed by a write is not atomic.
 */
package com.syridor.live.support;

/**
 * State of the junk-clean alert: the size text it last showed, and whether one is showing now.
 */
public final class CleanAlertStore {

    private static final SizeHolder SIZE_HOLDER = new SizeHolder();
    private static final StateHolder STATE_HOLDER = new StateHolder();

    private CleanAlertStore() {
    }

    public static SizeHolder getSizeHolder() {
        return SIZE_HOLDER;
    }

    public static StateHolder getStateHolder() {
        return STATE_HOLDER;
    }

    public static final class SizeHolder {
        /**
         * Starts empty, and setLastSize turns null into "", so readers never get null.
         */
        private volatile String lastSize = "";

        public String getLastSize() {
            return lastSize;
        }

        public void setLastSize(String lastSize) {
            this.lastSize = lastSize == null ? "" : lastSize;
        }
    }

    public static final class StateHolder {
        /**
         * False until something marks an alert as showing.
         */
        private volatile boolean active;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }
}
