package com.syridor.live.support;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ClassUtils {
    /**
     * Shared zero-length arrays are returned for empty input instead of allocating new ones.
     */
    static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    /**
     * An empty immutable {@code Class} array.
     */
    static final Class<?>[] EMPTY_CLASS_ARRAY = new Class[0];

    /**
     * <p>Converts the specified array of objects to an array of their runtime classes.</p>
     * <p>
     * <p>This method invokes {@code getClass} on each element of the specified array;
     * if the element is {@code null} {@code null} will be stored at
     * the respective index in the result array.</p>
     * <p>
     * <p>This method returns {@code null} if {@code array} is {@code null};
     * it returns an empty array if {@code array} is empty.</p>
     * <p>
     * <pre>
     * ClassUtils.toClasses(null)   = null
     * ClassUtils.toClasses([])     = []
     * ClassUtils.toClasses([null]) = [null]
     * ClassUtils.toClasses([null, "", new Object()]) = [null, String.class, Object.class]
     * </pre>
     *
     * @param array the array to convert to an array of classes.
     * @return an array of the runtime classes of the specified array, {@code null} if
     * the specified array is {@code null}.
     */
    static Class<?>[] toClasses(final Object... array) {
        if (array == null) {
            return null;
        }
        if (array.length == 0) {
            return EMPTY_CLASS_ARRAY;
        }
        final Class<?>[] result = new Class[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i] == null ? null : array[i].getClass();
        }
        return result;
    }

    /**
     * <p>Returns the given array, substituting {@code null} or an empty array with the shared empty array.</p>
     *
     * @param array the input array, may be {@code null}.
     * @return the given array or the default empty array.
     */
    static Object[] nullToEmpty(final Object[] array) {
        // An empty input is also replaced by the shared instance, so the caller may get back a
        // different array than it passed.
        return array != null && array.length != 0 ? array : EMPTY_OBJECT_ARRAY;
    }

    /**
     * Are the given arrays of the same length? A {@code null} array counts as an empty one.
     *
     * @param array1 the first array to compare
     * @param array2 the second array to compare
     * @return {@code true} if both arrays have the same length, treating {@code null} as length {@code 0}
     */
    static boolean isSameLength(final Object[] array1, final Object[] array2) {
        // null counts as length 0: (null, []) is true, (null, [x]) is false, and ([a, b], [c, d])
        // is true.
        return !(array1 == null && array2 != null && array2.length > 0 ||
                array2 == null && array1 != null && array1.length > 0) &&
                (array1 == null || array2 == null || array1.length == array2.length);
    }

    /**
     * <p>Gets the interfaces for the specified class.</p>
     *
     * @param cls the class to look up, may be {@code null}
     * @return the {@code List} of interfaces in order,
     * {@code null} if null input
     */
    public static List<Class<?>> getAllInterfaces(final Class<?> cls) {
        if (cls == null) {
            return null;
        }

        // LinkedHashSet keeps discovery order and drops interfaces reached by more than one route.
        final LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<>();
        collectInterfaces(cls, interfacesFound);

        return new ArrayList<>(interfacesFound);
    }

    /**
     * Gets the interfaces for the specified class.
     *
     * @param cls             the class to look up
     * @param interfacesFound the {@code Set} of interfaces for the class
     */
    private static void collectInterfaces(Class<?> cls, final HashSet<Class<?>> interfacesFound) {
        // Walks up the superclass chain. For each class, every direct interface is followed
        // depth-first by its superinterfaces before the next one.
        while (cls != null) {
            final Class<?>[] interfaces = cls.getInterfaces();

            for (final Class<?> i : interfaces) {
                // add returns false for an interface already seen, which stops repeated descent
                // through shared superinterfaces.
                if (interfacesFound.add(i)) {
                    collectInterfaces(i, interfacesFound);
                }
            }

            cls = cls.getSuperclass();
        }
    }

    /**
     * Defaults a null or empty array to the shared empty array.
     *
     * @param array an array or null.
     * @return the shared empty array if input is null or empty, otherwise the input array
     */
    static Class<?>[] nullToEmpty(final Class<?>[] array) {
        if (array == null || array.length == 0) {
            return EMPTY_CLASS_ARRAY;
        }

        return array;
    }
}
