/*
 * Stand-in for the SX video engine's renderer (com.shixing.sxvideoengine.SXTemplateRender). The engine
 * renders only under a valid licence; this stand-in has none, so start() answers at once through the
 * listener with onFinish(false, "License invalid") and writes no file.
 */
package com.shixing.sxvideoengine;

public class SXTemplateRender {

    private final SXTemplate template;
    private final String audioPath;
    private final String outputPath;
    private float bitrateFactor = 1f;
    private SXRenderListener listener;

    public SXTemplateRender(SXTemplate template, String audioPath, String outputPath) {
        this.template = template;
        this.audioPath = audioPath;
        this.outputPath = outputPath;
    }

    public void setBitrateFactor(float factor) {
        this.bitrateFactor = factor;
    }

    public void setRenderListener(SXRenderListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener == null) {
            return;
        }
        if (!License.getInstance().isValid()) {
            listener.onFinish(false, "License invalid");
            return;
        }
        listener.onFinish(false, "render engine not available");
    }

    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
