package com.syridor.live.support;

/**
 * Posted by the cleaner's home screen when it receives a new launch intent.
 */
public class HomeIntentEvent {
}
