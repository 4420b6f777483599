/*
 * Converts text to uppercase hexadecimal of its bytes in the platform default charset, and back.
 * "A" encodes to byte 0x41 and so to "41".
 */
package com.syridor.live.support;

public class HexUtils {
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    public static String hexToString(String hex) {
        char[] chars = hex.toCharArray();
        byte[] bytes = new byte[hex.length() / 2];

        for(int i = 0; i < bytes.length; ++i) {
            int index = i * 2;
            // Each digit pair forms one byte: "4" and "1" give 4 * 16 + 1 = 65; an odd trailing
            // digit is skipped because length / 2 rounds down.
            bytes[i] = (byte)(("0123456789ABCDEF".indexOf(chars[index]) * 16 + "0123456789ABCDEF".indexOf(chars[index + 1])) & 255);
        }

        return new String(bytes);
    }

    public static String stringToHex(String text) {
        StringBuilder builder = new StringBuilder();
        byte[] bytes = text.getBytes();

        for(int i = 0; i < bytes.length; ++i) {
            // The high nibble is written first, then the low one.
            builder.append(HEX_CHARS[(bytes[i] & 240) >> 4]);
            builder.append(HEX_CHARS[bytes[i] & 15]);
        }

        String result = builder.toString();
        return result.trim();
    }

    private static final char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
}
