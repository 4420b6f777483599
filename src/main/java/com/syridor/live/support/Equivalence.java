/*
 * Compares list items by content and by identity; DEFAULT is created once by EquivalenceFactory
 * when this interface is first initialized.
 */
package com.syridor.live.support;

import org.jetbrains.annotations.NotNull;

public interface Equivalence {

    Equivalence DEFAULT = EquivalenceFactory.Companion.create();

    boolean isEquivalent(@NotNull ListItem oldItem, @NotNull ListItem newItem);

    boolean isSameItem(@NotNull ListItem oldItem, @NotNull ListItem newItem);

    interface PairPredicate {

        boolean test(@NotNull ListItem2 pair1, @NotNull ListItem2 pair2);
    }
}
