package com.syridor.live.support;

import java.util.List;

/**
 * Index arithmetic for {@link ReversedIndexList}, a list that shows another list back to front (the
 * Kotlin standard library keeps its own helpers for this private).
 */
final class IndexMapper {

    private IndexMapper() {
    }

    /** The index in the underlying list of the element at {@code index} of the reversed view. */
    static int index(List<?> reversed, int index) {
        int lastIndex = reversed.size() - 1;
        if (index < 0 || index > lastIndex) {
            throw new IndexOutOfBoundsException("Element index " + index + " must be in range [0.." + lastIndex + "].");
        }
        return lastIndex - index;
    }

    /** The insert position in the underlying list for an insert at {@code index} of the reversed view. */
    static int insertIndex(List<?> reversed, int index) {
        int size = reversed.size();
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Position index " + index + " must be in range [0.." + size + "].");
        }
        return size - index;
    }
}
