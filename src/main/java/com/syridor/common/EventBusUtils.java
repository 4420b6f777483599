/*
 * Guards registration on the default EventBus with isRegistered, so a repeat register or
 * unregister does nothing, and forwards events to it.
 */
package com.syridor.common;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }
}
