package com.syridor.live.support;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling for the app's screens.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * transparent draws the layout under a clear status bar; light asks for dark status bar icons.
     */
    /** Draws a dark full-screen page under a clear status bar, its root padded below the bar. */
    public static void applyTo(Activity activity, View root) {
        setStatusBar(activity, true, false);
        adaptToStatusBar(root);
    }

    public static void setStatusBar(Activity activity, boolean transparent, boolean light) {
        Window window = activity.getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        if (transparent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * dark asks for dark status bar icons (for light pages), light icons otherwise; transparent
     * also draws the page under a clear status bar. A null activity is ignored.
     */
    public static void setDarkMode(Activity activity, boolean dark, boolean transparent) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        setStatusBar(activity, transparent, dark);
    }

    /** The status bar's height in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(android.content.Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Moves a top bar's content below the status bar (top padding of its height) when its page is
     * drawn under the status bar; otherwise leaves it as it is.
     */
    public static void adaptToStatusBar(View view) {
        if (view == null) {
            return;
        }
        int flags = view.getRootView().getSystemUiVisibility();
        if ((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Sizes a placeholder view to the status bar's height, for pages drawn under the status bar. */
    public static void applyStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        } else {
            view.setMinimumHeight(height);
        }
    }
}
