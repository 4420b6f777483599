/*
 * Declares one boolean hook for handling a back press.
 */
package com.ralrobex.ui.base.activity;

public interface BackPressHandler {
    boolean handleBackPress();
}
