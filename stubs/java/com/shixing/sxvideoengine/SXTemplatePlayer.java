/*
 * Stand-in for the SX video engine's preview player (com.shixing.sxvideoengine.SXTemplatePlayer). Without
 * a valid licence the engine plays nothing: start() leaves it stopped; seek only moves the position.
 */
package com.shixing.sxvideoengine;

public class SXTemplatePlayer {

    public interface PlayStateListener {
        void onFinish();

        void onProgressChanged(int progress);
    }

    private final SXTemplate template;
    private boolean playing;
    private int position;

    SXTemplatePlayer(SXTemplate template) {
        this.template = template;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = License.getInstance().isValid();
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        position = 0;
    }

    public void seek(int frame) {
        position = frame;
    }

    public int getPosition() {
        return position;
    }
}
