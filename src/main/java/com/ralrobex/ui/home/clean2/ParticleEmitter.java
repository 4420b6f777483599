/*
 * Launches particles from the centre of an anchor view toward random points 400–550 px away. While
 * emitting is true, each particle schedules the next launch after its own duration and releases
 * itself first, making an ongoing chain. clearParticles releases every tracked particle and
 * cancels pending launches. stopEmitting only cancels pending launches. The Handler is bound to
 * the Looper of the thread that constructs the emitter.
 */
package com.ralrobex.ui.home.clean2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.syridor.live.support.Particle;
import com.syridor.live.support.DensityUtils;

import java.util.Vector;

public class ParticleEmitter {

    /**
     * Five images; any that fails to load is replaced by plain white.
     */
    public Drawable[] particleDrawables = new Drawable[5];
    public boolean emitting = false;
    private android.os.Handler handler = new android.os.Handler();

    private Vector<Particle> particles;

    public ParticleEmitter(Context context) {
        particles = new Vector<>(16);
        particleDrawables[0] = ContextCompat.getDrawable(context, R.drawable.particle01);
        particleDrawables[1] = ContextCompat.getDrawable(context, R.drawable.particle02);
        particleDrawables[2] = ContextCompat.getDrawable(context, R.drawable.particle03);
        particleDrawables[3] = ContextCompat.getDrawable(context, R.drawable.particle04);
        particleDrawables[4] = ContextCompat.getDrawable(context, R.drawable.particle05);
        for (int i = 0; i < particleDrawables.length; i++) {
            if (particleDrawables[i] == null) {
                particleDrawables[i] = new ColorDrawable(Color.WHITE);
            }
        }
    }

    private Drawable pickDrawable() {
        // randomInt(0, 4) yields indices 0 to 4; the bounds check falls back to the first image.
        int index = randomInt(0, 4);
        if (particleDrawables.length > index && index >= 0) {
            return particleDrawables[index];
        }
        return particleDrawables[0];
    }

    // 随机整数，包含 min 和 max
    public int randomInt(int min, int max) {
        // Math.random is in [0,1), so the result lies between min and max inclusive. For example,
        // (0, 4) gives the floor of r*5.
        return (int) (Math.random() * (max - min + 1) + min);
    }


    public void emit(final ViewGroup parent, final Context context, final View emitAnchor) {
        if (emitAnchor == null || parent == null || context == null) {
            return;
        }
        final int[] location = new int[2];
        emitAnchor.getLocationInWindow(location);
        location[0] += emitAnchor.getMeasuredWidth() / 2;
        location[1] += emitAnchor.getMeasuredHeight() / 2;

        int angle = randomInt(0, 360);
        final int distance = randomInt(400, 550);

        // Polar to screen offset. For example, angle 90 and distance 500 give dx close to 0 and dy
        // 500, which points straight down because screen y grows downward.
        float dx = (float) (distance * Math.cos((float) (angle * Math.PI / 180)));
        float dy = (float) (distance * Math.sin((float) (angle * Math.PI / 180)));
        // Start scale 0.1–0.3, end scale 0.2–0.9.
        float initScale = (float) (randomInt(1, 3) * 0.1);
        float endScale = (float) (randomInt(2, 9) * 0.1);
        // Distance passed through px2dp, then divided by endScale. If px2dp gives 150 and endScale
        // is 0.5, the duration is 300 ms, so smaller end scales travel slower.
        int duration = (int) (DensityUtils.px2dp(context, distance) / endScale);
        final int durationMillis = duration;
        // 旋转角度
        final Particle particle = new Particle(parent, randomInt(1, 2), pickDrawable(), durationMillis);
        // Rotation of angle minus 180 aligns the drawable with its direction of travel.
        particle.setScaleAndRotation(endScale, endScale, (angle - 180), angle - 180)
                .setStartScale(initScale, initScale)
                .setFadeOutDelay(duration / 2)

                .moveTo((int) (location[0] + dx), (int) (location[1] + dy), 1, duration);
        // 添加到集合，方便统一清除
        particles.add(particle);
        // emitting must be set before emit is called for the chain to continue. The particles
        // vector keeps every emitted particle until clearParticles empties it.
        if (emitting) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    particle.release();
                    emit(parent, context, emitAnchor);
                }
            }, durationMillis);
        }
    }


    public void clearParticles() {
        if (particles != null) {
            for (int i = 0; i < particles.size(); i++) {
                particles.get(i).release();
            }
            particles.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Particles already in flight are left to finish; only the next scheduled launches are
     * dropped.
     */
    public void stopEmitting() {
        emitting = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
