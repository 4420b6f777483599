/*
 * Plain sides sit the arrow near the start of the side, CENTER values centre it, and the RIGHT
 * values place it near the right end.
 */
package com.syridor.video.widget;

/**
 * Side of a bubble the arrow sits on, and where along that side (BubbleDrawable, BubbleLayout).
 */
public enum ArrowDirection {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    LEFT_CENTER,
    RIGHT_CENTER,
    TOP_CENTER,
    BOTTOM_CENTER,
    TOP_RIGHT,
    BOTTOM_RIGHT
}
