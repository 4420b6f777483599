package com.ralrobex.ui.widget;

/**
 * 插值器（二次缓出）
 *
 */
public class BackEasing {

    /**
     * @param t       当前时间
     * @param b       初始位置
     * @param c       初始位置变化量
     * @param d       初始位置变化所需的时间
     */
    public static int easeOutBack(float t, float b, float c, float d) {
        // Normalises t to 0..1. For example, b=0, c=100, d=10, t=5 gives 75, and the result is
        // truncated to an int.
        t = t / d;
        float result = -c * t * (t - 2) + b;
        return (int) result;
    }
}
