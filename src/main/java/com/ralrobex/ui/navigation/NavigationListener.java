/*
 * Declares the callbacks for passing on a received intent or asking for a reset.
 */
package com.ralrobex.ui.navigation;

import android.content.Intent;

public interface NavigationListener {

    void onIntentReceived(Intent intent);


    void onResetRequested();
}
