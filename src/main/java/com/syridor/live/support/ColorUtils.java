package com.syridor.live.support;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Convert float ARGB components (0..1) to a 32 bit color int
     */
    public static int toArgb(float alpha, float red, float green, float blue) {
        // Each component is scaled to 0..255 and rounded half up, e.g. 0.5 * 255 + 0.5 = 128.
        return ((int) (alpha * 255.0f + 0.5f) << 24) |
                ((int) (red * 255.0f + 0.5f) << 16) |
                ((int) (green * 255.0f + 0.5f) << 8) |
                ((int) (blue * 255.0f + 0.5f));
    }

    /**
     * Parse a #RRGGBB or #RRGGBBAA color string to a color int.
     */
    public static int parseColor(String s) {
        // Integer.parseInt throws NumberFormatException on non-hex digits.
        if (s.length() != 7 && s.length() != 9) return Color.TRANSPARENT; //不支持的格式
        String rs = s.substring(1, 3);
        String gs = s.substring(3, 5);
        String bs = s.substring(5, 7);
        int r = Integer.parseInt(rs, 16);
        int g = Integer.parseInt(gs, 16);
        int b = Integer.parseInt(bs, 16);
        // Seven-character strings are fully opaque. In the nine-character form alpha comes last,
        // e.g. "#FF000080" gives red with alpha 128.
        int alpha = 0xFF;
        if (s.length() == 9) {
            alpha = Integer.parseInt(s.substring(7, 9), 16);
        }
        return Color.argb(alpha, r, g, b);
    }
}
