/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralrobex.ui.home.clean2;

public class PlaceholderHolder {
}
