/*
 * Indicator view that draws the line rectangle it gets from LineIndicatorView as a rounded
 * rectangle, filled with a two-colour linear gradient.
 */
package com.syridor.live.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;

public class GradientRoundRectView extends LineIndicatorView {
    public GradientRoundRectView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient runs from the rectangle's top-left corner to its bottom-right corner. It is
        // rebuilt on every draw, so it follows any change in the rectangle.
        LinearGradient shader = new LinearGradient(getLineRect().left, getLineRect().top, getLineRect().right, getLineRect().bottom,
                new int[]{0xFFFF6C00, 0xFFFE9801},
                null,
                Shader.TileMode.CLAMP);

        getPaint().setShader(shader);
        canvas.drawRoundRect(getLineRect(), getRoundRadius(), getRoundRadius(), getPaint());
    }
}
