package com.syridor.live.support;

import java.io.Serializable;

/**
 * Helper classes to box primitive values.
 */
public class PrimitiveBoxes {

    /**
     * Only holds the nested box types. Their value fields are public and mutable, so a box passed
     * to a method or captured by an inner class can carry a value back to the caller.
     */
    private PrimitiveBoxes() {
    }

    /**
     * 泛型 储存的数据
     *
     * @param <T>
     */
    public static final class GenericBox<T> implements Serializable {

        /**
         * The value.
         */
        public T value;

        @Override
        public String toString() {
            // String.valueOf turns a null value into the text "null" instead of throwing.
            return String.valueOf(value);
        }
    }


    /**
     * Boolean are now wrapped.
     */
    public static final class BooleanBox implements Serializable {
        /**
         * The value.
         */
        public boolean value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Chars are now wrapped.
     */
    public static final class CharBox implements Serializable {

        /**
         * The value.
         */
        public char value;

        @Override
        public String toString() {
            // A box that was never set holds the field default: the char with code 0 here, 0 for
            // the number boxes and false for BooleanBox.
            return String.valueOf(value);
        }
    }

    /**
     * byte are now wrapped.
     */
    public static final class ByteBox implements Serializable {
        /**
         * The value.
         */
        public byte value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * short are now wrapped.
     */
    public static final class ShortBox implements Serializable {
        /**
         * The value.
         */
        public short value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Int are now wrapped.
     */
    public static final class IntBox implements Serializable {
        /**
         * The value.
         */
        public int value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Longs are now wrapped.
     */
    public static final class LongBox implements Serializable {
        /**
         * The value.
         */
        public long value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Floats are now wrapped.
     */
    public static final class FloatBox implements Serializable {
        /**
         * The value.
         */
        public float value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Doubles are now wrapped.
     */
    public static final class DoubleBox implements Serializable {
        /**
         * The value.
         */
        public double value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
