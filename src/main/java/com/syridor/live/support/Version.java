/*
 * Parses the text once into an int array and compares two versions position by position, padding
 * the shorter one with zeros.
 */
package com.syridor.live.support;

/**
 * A dotted version such as "1.5.6", compared part by part as numbers ("1.10" is above "1.9"); a
 * missing part counts as 0 and a part that is not a number counts as 0.
 */
public class Version implements Comparable<Version> {
    private final int[] parts;

    public Version(String text) {
        String[] split = text == null ? new String[0] : text.trim().split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            try {
                // Each part is trimmed first; a number too large for int, such as "99999999999",
                // also throws NumberFormatException and so counts as 0.
                parts[i] = Integer.parseInt(split[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
    }

    @Override
    public int compareTo(Version other) {
        // Example: "1.5" against "1.5.0" runs n = 3, the third step compares 0 with 0, and they
        // are equal; "1.10" against "1.9" returns 1 at the second part.
        int n = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < n; i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
