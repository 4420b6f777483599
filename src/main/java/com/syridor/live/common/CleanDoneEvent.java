package com.syridor.live.common;

/**
 * EventBus event posted by the junk clean screen once the selected items are handed to the clean
 * service.
 */
public class CleanDoneEvent {
}
