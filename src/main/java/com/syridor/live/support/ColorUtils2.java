/*
 * Blends two ARGB colors by interpolating each 8-bit channel separately.
 */
package com.syridor.live.support;

public class ColorUtils2 {
    public static int blendColor(float percent, final int start, final int end) {
        final int srcA = (start >> 24) & 0xFF;
        final int srcR = (start >> 16) & 0xFF;
        final int srcG = (start >> 8) & 0xFF;
        final int srcB = (start) & 0xFF;

        final int desA = (end >> 24) & 0xFF;
        final int desR = (end >> 16) & 0xFF;
        final int desG = (end >> 8) & 0xFF;
        final int desB = (end) & 0xFF;

        // Each channel is start plus percent of the difference: percent 0.5 from 0xFF000000 to
        // 0xFFFFFFFF gives 0 + (int)(127.5) = 127 per color channel, so 0xFF7F7F7F.
        return ((srcA + (int) (percent * (desA - srcA))) << 24)

                | ((srcR + (int) (percent * (desR - srcR))) << 16)
                | ((srcG + (int) (percent * (desG - srcG))) << 8)

                | (srcB + (int) (percent * (desB - srcB)));
    }
}
