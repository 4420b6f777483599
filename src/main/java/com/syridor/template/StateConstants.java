/*
 * Four int state codes, 0 through 3, where 0 means none.
 */
package com.syridor.template;

public class StateConstants {
    public static final int STATE_NONE = 0;

    public static final int STATE_ONE = 1;

    public static final int STATE_TWO = 2;

    public static final int STATE_THREE = 3;
}
