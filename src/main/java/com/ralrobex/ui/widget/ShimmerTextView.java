/*
 * Paints the text through a horizontal gradient, white in the middle, and slides it across the
 * view to give a shimmer. onSizeChanged builds the gradient and sets it on the text paint. Each
 * onDraw shifts it by a fifth of the width through the shared Matrix. While animating is set, it
 * also posts another redraw 100 ms later.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ralrobex.R;

public class ShimmerTextView extends AppCompatTextView {
    private int translateX;
    private Paint paint;
    private LinearGradient gradient;
    private boolean animating;
    private Matrix matrix;
    private int width;


    private int[] gradientColors;
    private float[] gradientPositions;


    public ShimmerTextView(Context context) {
        super(context, null);
        initShimmer(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShimmer(context);
    }

    private void initShimmer(Context context) {
        matrix = new Matrix();
        animating = true;
        gradientColors = new int[]{
                ContextCompat.getColor(context, R.color.transparent_70),
                0xffffffff, ContextCompat.getColor(context, R.color.transparent_70)};
        gradientPositions = new float[]{0.3f, 0.5f, 1f};
    }

    public void startAnimation() {
        animating = true;
        postInvalidateDelayed(100);
    }

    /**
     * Only stops further rescheduling; a redraw already posted still runs once.
     */
    public void stopAnimation() {
        animating = false;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ( matrix != null) {
            // With width 500 the step is 100: the offset climbs to 1000, the next step gives 1100,
            // which exceeds 1000 and wraps to -500.
            translateX += width / 5;
            if (translateX > 2 * width) {
                translateX = -width;
            }
            matrix.setTranslate(translateX, 0);
        }

        if (gradient != null) {
            gradient.setLocalMatrix(matrix);
        }

        if (animating) {
            postInvalidateDelayed(100);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is built only while width is still 0, so later resizes keep the first
        // gradient. A measured width of 0 leaves width at 0 and retries on the next change.
        if (width == 0) {
            width = getMeasuredWidth();
            paint = this.getPaint();
            gradient = new LinearGradient(0, 0, width, 0, gradientColors,
                    gradientPositions, Shader.TileMode.CLAMP);
            if (paint != null) {
                paint.setShader(gradient);
            }
        }
    }

}
