/*
 * Event type and its sender in one: subscribers receive a fresh RenderEvents instance on the
 * default bus.
 */
package com.syridor.live.support;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted on the EventBus when the render page has ended (the video is done or the user left it).
 */
public final class RenderEvents {

    public static void notifyRenderFinished() {
        EventBus.getDefault().post(new RenderEvents());
    }
}
