// Stand-in for the Umeng common SDK, com.umeng.commonsdk.statistics.common.DataHelper. Not the
// real SDK: toHexString answers as the SDK does, two lower-case hex digits per byte, and null for
// null.
package com.umeng.commonsdk.statistics.common;

public class DataHelper {

    private DataHelper() {
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
