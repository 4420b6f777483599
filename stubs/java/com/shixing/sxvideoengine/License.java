/*
 * Stand-in for the SeeShion SX video engine's licence check (com.shixing.sxvideoengine, a vendor AAR no
 * registry serves). The check stays in force: no key is valid here, so init answers an invalid licence
 * and every render started afterwards fails with "License invalid".
 */
package com.shixing.sxvideoengine;

public final class License {

    private static volatile License current = new License(false);

    private final boolean valid;

    private License(boolean valid) {
        this.valid = valid;
    }

    /** Checks the key; this stand-in accepts none. */
    public static License init(String key) {
        current = new License(false);
        return current;
    }

    public static License getInstance() {
        return current;
    }

    public boolean isValid() {
        return valid;
    }
}
