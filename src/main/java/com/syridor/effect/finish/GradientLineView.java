/*
 * Draws the indicator line as a rounded rectangle filled with a two-color linear gradient. The
 * gradient runs from the top-left to the bottom-right corner of the base view's line rectangle,
 * reusing that view's corner radius and paint.
 */
package com.syridor.effect.finish;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.syridor.live.support.LineIndicatorView;

public class GradientLineView extends LineIndicatorView {
    public GradientLineView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built on every draw so it follows the rectangle's current position; null positions
        // spread the two colors evenly, and CLAMP holds the end colors beyond it.
        LinearGradient linearGradient = new LinearGradient(
                getLineRect().left,
                getLineRect().top,
                getLineRect().right,
                getLineRect().bottom,
                new int[]{0xFFFF8ABD, 0xFFFFB5AE},
                null,
                Shader.TileMode.CLAMP);
        getPaint().setShader(linearGradient);
        canvas.drawRoundRect(getLineRect(), getRoundRadius(), getRoundRadius(), getPaint());
    }
}
