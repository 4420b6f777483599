/*
 * Immutable holder of the values a float window is laid out with. Every field is set once in the
 * constructor and only read back through getters, so a new position or size needs a new instance.
 */
package com.syridor.live.support;

/**
 * Where and how a FloatWindow is laid out: WindowManager.LayoutParams values and whether it
 * animates in and out.
 */
public class WindowParams {
    private final int type;
    private final int gravity;
    private final int format;
    private final int flags;
    private final int width;
    private final int height;
    private final int x;
    private final int y;
    private final boolean animated;

    /**
     * Arguments run type, gravity, format, flags, width, height, x, y, and all are ints, so two
     * swapped arguments still compile.
     */
    public WindowParams(int type, int gravity, int format, int flags, int width, int height,
                        int x, int y, boolean animated) {
        this.type = type;
        this.gravity = gravity;
        this.format = format;
        this.flags = flags;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.animated = animated;
    }

    public int getType() {
        return type;
    }

    public int getGravity() {
        return gravity;
    }

    public int getFormat() {
        return format;
    }

    public int getFlags() {
        return flags;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isAnimated() {
        return animated;
    }
}
