package com.syridor.live.support;

/**
 * An item of a list that an Equivalence compares.
 */
public interface ListItem {
}
