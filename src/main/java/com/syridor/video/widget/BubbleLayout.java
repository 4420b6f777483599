/*
 * FrameLayout that paints itself with a BubbleDrawable sized to the view. Every setter stores its
 * value and calls rebuildBackground with the current size, which replaces the background. Before
 * the first layout the size is 0 and nothing is built; onSizeChanged builds the background once
 * the size is known. updatePadding reserves arrowHeight on the arrow's side.
 */
package com.syridor.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame drawn as a speech bubble (BubbleDrawable) with its arrow on one side. The padding keeps
 * the children off the arrow.
 */
public class BubbleLayout extends FrameLayout {

    private ArrowDirection arrowDirection = ArrowDirection.BOTTOM_CENTER;
    private float arrowWidth;
    private float arrowHeight;
    private float cornersRadius;
    private int bubbleColor = Color.parseColor("#CC000000");

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // All three sizes default to 8 dp, for example 24 px at density 3.
        arrowWidth = 8 * density;
        arrowHeight = 8 * density;
        cornersRadius = 8 * density;
        setWillNotDraw(false);
        updatePadding();
    }

    public void setArrowDirection(ArrowDirection direction) {
        this.arrowDirection = direction;
        updatePadding();
        rebuildBackground(getWidth(), getHeight());
    }

    public void setBubbleRadius(float radius) {
        this.cornersRadius = radius;
        rebuildBackground(getWidth(), getHeight());
    }

    public void setBubbleColor(int color) {
        this.bubbleColor = color;
        rebuildBackground(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildBackground(w, h);
    }

    private void updatePadding() {
        int a = (int) arrowHeight;
        // Only the arrow side gets padding and the other three sides are set to 0, so padding
        // given elsewhere is overwritten. BOTTOM, BOTTOM_CENTER and BOTTOM_RIGHT fall to the
        // default.
        switch (arrowDirection) {
            case LEFT:
            case LEFT_CENTER:
                setPadding(a, 0, 0, 0);
                break;
            case RIGHT:
            case RIGHT_CENTER:
                setPadding(0, 0, a, 0);
                break;
            case TOP:
            case TOP_CENTER:
            case TOP_RIGHT:
                setPadding(0, a, 0, 0);
                break;
            default:
                setPadding(0, 0, 0, a);
                break;
        }
    }

    /**
     * Gives the arrow's offset along its side. With w = 300, arrowWidth = 24 and radius 24,
     * TOP_CENTER gives (300 - 24) / 2 = 138, TOP_RIGHT gives 300 - 12 - 48 = 240, and plain sides
     * give 12.
     */
    private float arrowPosition(int w, int h) {
        switch (arrowDirection) {
            case LEFT_CENTER:
            case RIGHT_CENTER:
                return (h - arrowHeight) / 2;
            case TOP_CENTER:
            case BOTTOM_CENTER:
                return (w - arrowWidth) / 2;
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
                return w - cornersRadius / 2 - arrowWidth * 2;
            default:
                return cornersRadius / 2;
        }
    }

    private void rebuildBackground(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // The radius is capped at half the shorter side so the corners never overlap.
        float radius = Math.min(cornersRadius, Math.min(w, h) / 2f);
        // arrowPosition reads the field, so the field briefly holds the capped radius and is then
        // restored, keeping the requested radius for a later, larger size. For cornersRadius 24 on
        // a view 30 px tall, the arrow is placed with 15.
        float saved = cornersRadius;
        cornersRadius = radius;
        // Math.max keeps the offset from going negative, as TOP_CENTER would when the view is
        // narrower than the arrow.
        BubbleDrawable drawable = new BubbleDrawable(new RectF(0, 0, w, h), arrowWidth, radius, arrowHeight,
                Math.max(0, arrowPosition(w, h)), 0, 0, bubbleColor, arrowDirection);
        cornersRadius = saved;
        setBackground(drawable);
    }
}
