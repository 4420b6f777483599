package com.syridor.live.support;

/**
 * An item that an Equivalence.PairPredicate tests.
 */
public interface ListItem2 {
}
