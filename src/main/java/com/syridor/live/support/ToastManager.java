/*
 * Static toast settings shared by every caller: init supplies the Application, setView a custom
 * layout, and setGravity a position. showText reads them all on each call. Nothing is shown before
 * init.
 */
package com.syridor.live.support;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows short toasts in a view of the caller's choosing (its text goes into the TextView with id
 * android:id/message, or the view itself when it is a TextView), at the gravity set last.
 */
public final class ToastManager {
    private static Application application;
    private static View view;
    /**
     * -1 means no gravity was set, so the toast keeps the platform default position.
     */
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    private ToastManager() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setView(View toastView) {
        view = toastView;
    }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    public static void showRes(int resId) {
        if (application != null) {
            showText(application.getString(resId));
        }
    }

    public static void showText(CharSequence text) {
        // Null or empty text shows nothing.
        if (application == null || text == null || text.length() == 0) {
            return;
        }
        Toast toast = new Toast(application);
        // The view itself is used when it is a TextView; otherwise its android.R.id.message child
        // is used; with no view, there is no TextView.
        TextView textView = view instanceof TextView ? (TextView) view
                : view == null ? null : (TextView) view.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setText(text);
            // The same view object serves every toast shown.
            toast.setView(view);
        } else {
            // Without a usable TextView, this falls back to the platform's standard short toast.
            toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}
