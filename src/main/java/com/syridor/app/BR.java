/*
 * Integer ids for the data-binding variables used in this module's layouts. The ids must match the
 * ones the layouts are bound with.
 */
package com.syridor.app;

/**
 * Binding variable ids of this module's data-binding layouts (what the data binding compiler
 * generates). The works list's row binders are its "workAdapter", read as binderRegistry.
 */
public class BR {
    /**
     * Id 0 is the value used when every variable is meant.
     */
    public static final int _all = 0;

    public static final int viewModel = 1;

    public static final int workAdapter = 2;

    public static final int workItem = 3;

    /**
     * This is an alias, not a new id: binderRegistry and workAdapter both equal 2, so setting
     * either one sets the same variable.
     */
    public static final int binderRegistry = workAdapter;
}
