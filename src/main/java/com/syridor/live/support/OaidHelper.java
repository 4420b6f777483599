/*
 * Holds one OAID string in a volatile static field, so every thread calling getOaid reads the
 * latest value; the class cannot be instantiated.
 */
package com.syridor.live.support;

/**
 * The device's OAID (advertising id) as its vendor identifier service reported it; empty where the
 * device offers none.
 */
public final class OaidHelper {
    private static volatile String oaid = "";

    private OaidHelper() {
    }

    public static String getOaid() {
        return oaid;
    }
}
