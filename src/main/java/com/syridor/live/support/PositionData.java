/*
 * Plain holder of edge coordinates set through its public fields; the helpers derive widths and
 * the title's center from them.
 */
package com.syridor.live.support;

/**
 * The bounds of one tab title and of its content, in the navigator's coordinates.
 */
public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int width() {
        return right - left;
    }

    public int contentWidth() {
        return contentRight - contentLeft;
    }

    public int horizontalCenter() {
        // Integer halving rounds down: left 10 and right 15 give width 5 and center 12.
        return left + width() / 2;
    }
}
