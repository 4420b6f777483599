/*
 * Shows a toast near the top of the screen using the xs_top_toast_background layout. Both
 * showToast overloads first call createToastView, which re-initialises ToastManager, inflates a
 * fresh view and sets top gravity with a 108 dp vertical offset. They then show either a string or
 * a string resource.
 */
package com.syridor.template;

import android.app.Application;
import android.view.Gravity;
import android.view.View;

import com.syridor.common.AppUtils;
import com.syridor.live.support.DensityUtil2;
import com.syridor.live.support.ToastManager;

public class ToastUtils {
    public static void showToast(String message) {
        createToastView();
        ToastManager.showText(message);
    }

    private static void createToastView() {
        Application app = AppUtils.getApplication();
        ToastManager.init(app);
        ToastManager.setView(
                View.inflate(
                        app,
                        R.layout.xs_top_toast_background,
                        null));
        ToastManager.setGravity(
                Gravity.TOP, 0,
                DensityUtil2.dp2px(app, 108f));
    }

    public static void showToast(int resId) {
        createToastView();
        ToastManager.showRes(resId);
    }
}
