/*
 * Particle that moves along a curved path while fading in and out, and draws itself as a filled
 * circle at its current position and radius.
 */
package com.syridor.live.support;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/*
    具体的Particle子类.
 */
public class CircleParticle extends Particle {

    public CircleParticle(int color, float startX, float startY) {
        super(color, startX, startY);
    }

    public float radius = 8;

    public float startX;
    public float endRadius;
    public float spread;
    public float startY;
    public float curvature;
    public float driftY;
    public float alpha;
    public float spreadY;
    public int color;
    public float fadeOutStart;
    public float fadeInStart;
    public float y;
    public float x;

    @Override
    protected void draw(Canvas canvas, Paint paint) {
        if (null != paint) {
            paint.setColor(color);
            // Scales the colour's own alpha by the fade factor, so a fade of 0.5 on an opaque
            // colour gives 127.
            paint.setAlpha((int) (Color.alpha(color) * alpha));
        }
        if (null != canvas) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }


    @Override
    protected void update(float progress) {
        // Example with fadeInStart and fadeOutStart both 0.1: an input of 0.7 becomes 0.5, which
        // lies inside the visible window. It normalises to (0.5 - 0.1) / 0.8 = 0.5, giving a life
        // progress of 0.7. At a normalised 0.85, alpha is 1 - 0.15 / 0.3 = 0.5.
        progress = progress / 1.4f;
        if (progress < fadeInStart || progress > (1 - fadeOutStart)) {
            alpha = 0;
        } else {
            progress = (progress - fadeInStart) / (1 - fadeInStart - fadeOutStart);
            float lifeProgress = progress * 1.4f;
            alpha = 1 - (progress >= 0.7f ? (progress - 0.7f) / 0.3f : 0);

            float offset = spread * lifeProgress;
            x = startX + offset;
            // Height follows a parabola in the horizontal offset, plus a linear drift.
            y = (float) (startY - curvature * Math.pow(offset, 2))
                    - offset * driftY;
            radius = ParticleDefaults.startRadius
                    + (endRadius - ParticleDefaults.startRadius) * lifeProgress;
        }
    }

}
