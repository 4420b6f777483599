/*
 * Stand-in for the SX video engine's preview surface (com.shixing.sxvideoengine.SXPlayerSurfaceView): a
 * plain view that hands out a stand-in player for a template; it draws nothing.
 */
package com.shixing.sxvideoengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SXPlayerSurfaceView extends View {

    private SXTemplatePlayer player;
    private SXTemplatePlayer.PlayStateListener playCallback;

    public SXPlayerSurfaceView(Context context) {
        super(context);
    }

    public SXPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SXTemplatePlayer setTemplate(SXTemplate template) {
        player = new SXTemplatePlayer(template);
        return player;
    }

    public void setPlayCallback(SXTemplatePlayer.PlayStateListener callback) {
        this.playCallback = callback;
    }
}
