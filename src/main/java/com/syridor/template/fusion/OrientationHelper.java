/*
 * Turns raw orientation readings into quarter turns and reports only the moves from one quarter to
 * another. The listener built in the constructor hands each reading to onRawOrientation, which
 * compares its quarter with lastQuarter. start resets that state and enables the listener; stop
 * disables it.
 */
package com.syridor.template.fusion;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Watches the device's physical orientation while started and calls its callback each time the
 * device turns into another quarter (0, 90, 180 or 270 degrees). One shared instance, bound to the
 * application context.
 */
public class OrientationHelper {

    public interface Callback {
        void onOrientationChanged();
    }

    private static volatile OrientationHelper instance;

    private final OrientationEventListener listener;
    private Callback callback;
    /** Last quarter seen, or -1 before the first reading after start. */
    private int lastQuarter = -1;

    private OrientationHelper(Context context) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                onRawOrientation(orientation);
            }
        };
    }

    public static OrientationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (OrientationHelper.class) {
                if (instance == null) {
                    // Only the application context is kept, so the shared instance never holds the
                    // activity that first asked for it.
                    instance = new OrientationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void onRawOrientation(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Rounds to the nearest quarter: 44 gives 0 and 45 gives 1, while 350 gives 395 / 90 = 4,
        // which % 4 folds back to 0.
        int quarter = ((orientation + 45) / 90) % 4;
        if (lastQuarter != -1 && quarter != lastQuarter && callback != null) {
            callback.onOrientationChanged();
        }
        lastQuarter = quarter;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        // Forgetting the last quarter makes the first reading after a restart a baseline rather
        // than a change.
        lastQuarter = -1;
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void stop() {
        listener.disable();
    }
}
