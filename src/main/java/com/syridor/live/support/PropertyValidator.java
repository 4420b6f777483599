/*
 * Static checks for stored device properties: one reports a bad pair, the other throws on a bad
 * address.
 */
package com.syridor.live.support;

/**
 * Checks the device properties kept on storage: keys and values must be non-empty, hardware
 * addresses twelve hex digits.
 */
public final class PropertyValidator {

    private PropertyValidator() {
    }

    public static boolean isInvalid(String key, String value) {
        return key == null || key.isEmpty() || value == null || value.isEmpty();
    }

    public static void validate(String address) {
        // The whole string must match, lowercase only and without separators, so AABBCCDDEEFF or
        // aa:bb:cc:dd:ee:ff throw just as null does.
        if (address == null || !address.matches("[0-9a-f]{12}")) {
            throw new IllegalArgumentException("not a hardware address: " + address);
        }
    }
}
