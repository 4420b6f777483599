/*
 * Raw degrees from OrientationEventListener go through onRawOrientation. It rounds them to a
 * quarter and fires onRotation only when that quarter differs from the last one. enable resets the
 * last quarter, so the first reading after it never fires.
 */
package com.syridor.effect.make;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Watches the device's physical orientation while enabled and tells its listener each time the
 * device turns into another quarter (0, 90, 180 or 270 degrees). One shared instance, bound to the
 * application context.
 */
public class OrientationSensor {

    public interface OnRotationListener {
        void onRotation();
    }

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile OrientationSensor instance;

    private final OrientationEventListener listener;
    /**
     * Holds only one listener: setting another replaces it, and setting null stops the calls.
     */
    private OnRotationListener rotationListener;
    /** Last quarter seen, or -1 before the first reading after enable. */
    private int lastQuarter = -1;

    private OrientationSensor(Context context) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                onRawOrientation(orientation);
            }
        };
    }

    /**
     * The context matters only on the first call; later calls return the same object whatever they
     * pass.
     */
    public static OrientationSensor getInstance(Context context) {
        if (instance == null) {
            synchronized (OrientationSensor.class) {
                if (instance == null) {
                    instance = new OrientationSensor(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void onRawOrientation(int orientation) {
        // ORIENTATION_UNKNOWN, reported when the device lies flat, is skipped and leaves
        // lastQuarter unchanged.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Rounds to the nearest quarter: 44 gives 0, 45 gives 1 (90 degrees), 314 gives 3, and 350
        // gives 4 % 4 = 0, back to upright.
        int quarter = ((orientation + 45) / 90) % 4;
        if (lastQuarter != -1 && quarter != lastQuarter && rotationListener != null) {
            rotationListener.onRotation();
        }
        lastQuarter = quarter;
    }

    public void setOnRotationListener(OnRotationListener listener) {
        this.rotationListener = listener;
    }

    public void enable() {
        // Reset so that a turn made while disabled is not reported as a rotation after
        // re-enabling.
        lastQuarter = -1;
        // Without an orientation sensor nothing is enabled, and no rotation is ever reported.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void disable() {
        // lastQuarter is left as it is; the next enable resets it.
        listener.disable();
    }
}
