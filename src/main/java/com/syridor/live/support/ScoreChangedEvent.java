/*
 * An immutable carrier of one score, which subscribers read straight from the public field.
 */
package com.syridor.live.support;

/**
 * Posted on the EventBus when the deep-clean page's phone score changes (0-100).
 */
public class ScoreChangedEvent {
    public final int score;

    public ScoreChangedEvent(int score) {
        this.score = score;
    }
}
