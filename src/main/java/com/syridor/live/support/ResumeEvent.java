package com.syridor.live.support;

/**
 * Posted on the EventBus when the cleaner home page should check its state again, as on resume.
 */
public class ResumeEvent {
}
