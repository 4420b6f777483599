package com.syridor.live.support;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Slide-back: a swipe that starts at the left edge of the screen and travels a third of its width
 * calls onBack; onSlide hears the progress (0..1) while the finger moves.
 */
public final class SlideBackHelper {

    private SlideBackHelper() {
    }

    public static void attach(Activity activity, boolean edgeOnly, Function0<Unit> onBack, Function1<Float, Unit> onSlide) {
        View decor = activity.getWindow().getDecorView();
        final int edge = edgeOnly ? ViewConfiguration.get(activity).getScaledEdgeSlop() * 2 : Integer.MAX_VALUE;
        decor.setOnTouchListener(new View.OnTouchListener() {
            private float startX = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int width = Math.max(1, v.getWidth());
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX() <= edge ? event.getX() : -1;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        if (startX >= 0) {
                            onSlide.invoke(Math.min(1f, Math.max(0f, (event.getX() - startX) / width)));
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (startX >= 0 && event.getX() - startX > width / 3f) {
                            startX = -1;
                            onBack.invoke();
                            return true;
                        }
                        startX = -1;
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    public static void detach(Activity activity) {
        activity.getWindow().getDecorView().setOnTouchListener(null);
    }
}
