/*
 * Null-safe emptiness checks: null and a zero size both count as empty, except in
 * isCollectionNull.
 */
package com.ralrobex.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks used across the cleaner.
 */
public class EmptyUtils {

    /**
     * Returns true for null or for a collection with no elements.
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Only null counts; an empty collection is not null. */
    public static boolean isCollectionNull(Collection<?> collection) {
        return collection == null;
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Returns true for null or for a zero-length array; null elements inside the array are not
     * checked.
     */
    public static boolean isObjectArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isIntArrayEmpty(int[] array) {
        return array == null || array.length == 0;
    }
}
