/*
 * Exposes its factory through a static Companion instance, whose create returns a new anonymous
 * Equivalence on every call.
 */
package com.syridor.live.support;

import org.jetbrains.annotations.NotNull;

/**
 * Builds Equivalence.DEFAULT: items are the same when they are one object, and equivalent when
 * they are equal.
 */
public final class EquivalenceFactory {
    public static final Companion Companion = new Companion();

    private EquivalenceFactory() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Equivalence create() {
            return new Equivalence() {
                @Override
                public boolean isEquivalent(@NotNull ListItem oldItem, @NotNull ListItem newItem) {
                    // Relies on ListItem's equals; where equals is not overridden, this is the
                    // same as identity.
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean isSameItem(@NotNull ListItem oldItem, @NotNull ListItem newItem) {
                    // Compares references, so two equal but separate items are never the same
                    // item.
                    return oldItem == newItem;
                }
            };
        }
    }
}
