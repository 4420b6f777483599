/*
 * Declares a single callback that receives a clicked View.
 */
package com.ralrobex.ui.base.activity;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view);
}
