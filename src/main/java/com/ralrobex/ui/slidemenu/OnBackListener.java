/*
 * Callback a hosted component uses to ask its host to go back.
 */
package com.ralrobex.ui.slidemenu;

public interface OnBackListener {
    void onBack();
}
