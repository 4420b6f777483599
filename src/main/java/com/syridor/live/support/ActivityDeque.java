package com.syridor.live.support;

import java.util.ArrayDeque;

/**
 * The live instances of one activity class, oldest first, as ActivityTracker2 pools them.
 */
public class ActivityDeque<T> extends ArrayDeque<T> {
}
