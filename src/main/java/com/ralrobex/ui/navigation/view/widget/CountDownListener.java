/*
 * Callback for countdown widgets: seconds left on each tick, then the end.
 */
package com.ralrobex.ui.navigation.view.widget;

public interface CountDownListener {

    void onTick(int seconds);

    void onFinish();
}
