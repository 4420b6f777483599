/*
 * Holds one camera until close. A second close does nothing because the camera is already null.
 */
package com.syridor.effect.make;

import android.hardware.Camera;

/**
 * One camera preview run: the camera whose frames are being delivered. close stops the frame
 * delivery and forgets the camera.
 */
public class PreviewSession {

    private Camera camera;

    public PreviewSession(Camera camera) {
        this.camera = camera;
    }

    /**
     * Only the preview callback is cleared; stopping the preview and releasing the camera are left
     * to whoever holds the camera.
     */
    public void close() {
        if (camera != null) {
            try {
                // The exception is swallowed, and the camera is still forgotten below.
                camera.setPreviewCallback(null);
            } catch (RuntimeException ignored) {
                // already released
            }
            camera = null;
        }
    }
}
