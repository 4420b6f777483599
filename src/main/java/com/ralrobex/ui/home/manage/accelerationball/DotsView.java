/*
 * Draws 20 particles around the view's center, advancing each one by the current progress right
 * after drawing it. ObjectAnimator drives the progress property from 1 to 2; a value of -1 hides
 * every dot, and 0 draws them without moving. startProgress runs the inward phase. startBurst sets
 * DotParticle.bursting, relaunches every dot near the center and runs the outward phase; 500 ms
 * after it ends, a BallBurstEvent with isEnd set is posted on the default EventBus. onMeasure
 * publishes the size to DotParticle's static fields before onSizeChanged builds the particles,
 * whose positions depend on that size.
 */
package com.ralrobex.ui.home.manage.accelerationball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Keep;

import com.syridor.live.support.BallBurstEvent;
import com.syridor.live.support.TaskRunner;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DotsView extends View {

    /**
     * START_DELAY holds back the burst and FINISH_DELAY the event after it; PROGRESS_DURATION and
     * FADE_DURATION are the lengths of the inward and burst runs.
     */
    private static final long START_DELAY = 320;
    private static final long PROGRESS_DURATION = 1500;
    private static final long FINISH_DELAY = 500;
    private static final long FADE_DURATION = 600;

    private float progress = 0.0f;
    private List<DotParticle> particles;
    private Paint paint;

    public DotsView(Context context) {
        this(context, null);
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * ObjectAnimator reaches this through reflection on the name "progress", so it must stay
     * public and kept. Each value triggers a redraw, and the redraw is where particles actually
     * move.
     */
    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void startProgress() {

        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, "progress", new float[]{1.0f, 2.0f});
        progressAnimator.setInterpolator(new AccelerateInterpolator());
        progressAnimator.setDuration(PROGRESS_DURATION);

        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting -1 after the run makes onDraw skip all drawing, hiding the dots until
                // another animation sets progress again.
                progress = -1.0f;
                invalidate();
            }
        });


        progressAnimator.start();
    }

    public void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#22beff"));

        // The list starts empty and is filled only in onSizeChanged, so a draw before layout shows
        // nothing.
        particles = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A progress of -1 marks a finished animation: draw nothing.
        if (progress == -1.0f) return;

        // Moves the origin to the view's center, matching the centered coordinates the particles
        // use.
        canvas.translate(getWidth() / 2.0f, getHeight() / 2.0f);

        for (int i = 0; i < particles.size(); i++) {
            DotParticle p = particles.get(i);
            paint.setAlpha(p.getAlpha());
            canvas.drawCircle(p.getX(), p.getY(), p.getRadius(), paint);

            // Updating after drawing means each frame shows positions computed on the previous
            // frame. With progress 0 the dots are drawn in place without moving.
            if (progress > 0.0f) {
                p.update(progress);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes are taken as they are and also written to DotParticle's static area size,
        // which every particle reads.
        setMeasuredDimension(w, h);
        DotParticle.areaWidth = w;
        DotParticle.areaHeight = h;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A size change discards every dot and builds 20 fresh ones, each placed in the ring
        // between the ball edge and the new area edges.
        particles.clear();

        int maxPoint = 20;
        for (int i = 0; i < maxPoint; i++) {
            particles.add(new DotParticle());
        }
    }


    public void setDotsColor(int theme) {
        String hexColor = "";
        switch (theme) {
            case 300:
                hexColor = "#46dc5c";
                break;
            case 302:
                hexColor = "#ffa500";
                break;
            case 303:
                hexColor = "#ff5040";
                break;
            default:
                hexColor = "#22beff";
                break;
        }

        // The color is applied only once particles exist, so a call before the first layout is
        // ignored and the paint keeps its initial color.
        if (particles.size() > 0 && paint != null) {
            paint.setColor(Color.parseColor(hexColor));
            invalidate();
        }
    }

    public void startBurst() {

        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, "progress", new float[]{1.0f, 2.0f});
        progressAnimator.setInterpolator(new AccelerateInterpolator());
        progressAnimator.setDuration(FADE_DURATION);
        progressAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Sets the flag shared by every particle, then relaunches each one near the center
                // with a fresh delay.
                DotParticle.bursting = true;
                for (int i = 0; i < particles.size(); i++) {
                    DotParticle par = particles.get(i);
                    par.launchFromCenter();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the shared flag makes later updates pull dots inward again, and
                // progress -1 hides the view.
                DotParticle.bursting = false;
                progress = -1.0f;
                invalidate();

                // Posts FINISH_DELAY (500 ms) after the burst ends; subscribers on the default
                // EventBus receive the event with isEnd set.
                TaskRunner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BallBurstEvent event = new BallBurstEvent();
                        event.isEnd = true;
                        EventBus.getDefault().post(event);
                    }
                }, FINISH_DELAY);


            }
        });
        progressAnimator.setStartDelay(START_DELAY);
        progressAnimator.start();
    }

}
