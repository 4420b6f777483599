/*
 * Stand-in for the SX video engine's render callback (com.shixing.sxvideoengine.SXRenderListener).
 */
package com.shixing.sxvideoengine;

public interface SXRenderListener {
    void onStart();

    void onUpdate(int progress);

    void onFinish(boolean success, String message);

    void onCancel();
}
