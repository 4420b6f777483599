/*
 * drawables and sizes are parallel lists: addBarDrawable appends a drawable with size 0, and
 * setBarSize fills in a size by index. onDraw lays the segments out left to right from the left
 * padding, each width × progress × size / fullValue wide. progress is 1 unless playAnimation is
 * animating it from 0 over 600 ms. Nothing is drawn while fullValue is 0 or negative.
 */
package com.ralrobex.ui.filebrowser;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar split into one segment per category, each as wide as its share of the full
 * value, drawn with the category's drawable. playAnimation grows the segments from zero.
 */
public class CategoryBar extends View {

    private final List<Drawable> drawables = new ArrayList<>();
    private final List<Long> sizes = new ArrayList<>();
    private long fullValue;
    private float progress = 1f;

    public CategoryBar(Context context) {
        super(context);
    }

    public CategoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBarDrawable(int resId) {
        drawables.add(ContextCompat.getDrawable(getContext(), resId));
        sizes.add(0L);
    }

    /** Sets one segment's size; an index without a drawable is ignored. */
    public boolean setBarSize(int index, long size) {
        if (index < 0 || index >= sizes.size()) {
            return false;
        }
        // Negative sizes are stored as 0, which leaves the segment out of the drawing.
        sizes.set(index, Math.max(0, size));
        invalidate();
        return true;
    }

    public void setFullValue(long fullValue) {
        this.fullValue = fullValue;
        invalidate();
    }

    public void playAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame redraws with the new fraction, so all segments grow together.
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fullValue <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        for (int i = 0; i < drawables.size(); i++) {
            Drawable d = drawables.get(i);
            // Width 300, fullValue 1000 and size 250 at progress 0.5 give 37 pixels, from 37.5
            // truncated.
            int w = (int) (width * progress * sizes.get(i) / (double) fullValue);
            if (d == null || w <= 0) {
                continue;
            }
            d.setBounds(left, getPaddingTop(), left + w, getHeight() - getPaddingBottom());
            d.draw(canvas);
            // Only drawn segments move the left edge, so zero-width segments leave no gap.
            left += w;
        }
    }
}
