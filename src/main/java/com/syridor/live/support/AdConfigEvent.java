package com.syridor.live.support;

/**
 * Posted on the EventBus when the ad configuration was refreshed.
 */
public class AdConfigEvent {
}
