package com.syridor.inside.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The cleaner's card on the pages outside the app (the lock screen): how much memory is in use,
 * and a clean button that opens the cleaner's junk scan (HomeTabActivity, "notification" 15).
 * The outside pages reach the cleaner's UI through this proxy only, by the component's name, so
 * they build without the cleaner's module.
 * The presenter reads the memory figure each time it is bound (the page comes to the front), and
 * nothing once released. Every call takes a null view or presenter and then does nothing.
 */
public final class CleanUiProxy {

    static final String TAG_TEXT = "clean_ui_text";
    static final String TAG_BUTTON = "clean_ui_button";
    /** The cleaner's home and its extra naming the screen to open (15: the junk scan). */
    static final String CLEANER_HOME = "com.ralrobex.ui.home.HomeTabActivity";
    static final String EXTRA_OPEN = "notification";
    static final int OPEN_JUNK_SCAN = 15;

    private CleanUiProxy() {
    }

    public static View createView(Context context) {
        if (context == null) {
            return null;
        }
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        card.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setTag(TAG_TEXT);
        text.setTextColor(0xFFFFFFFF);
        card.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button button = new Button(context);
        button.setTag(TAG_BUTTON);
        button.setText("一键清理");
        card.addView(button);
        button.setOnClickListener(v -> openCleaner(v.getContext()));
        return card;
    }

    public static Object getPresenter(View view) {
        return view == null ? null : new Presenter();
    }

    /** Runs the listener first, then opens the cleaner. */
    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.findViewWithTag(TAG_BUTTON).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            openCleaner(v.getContext());
        });
    }

    /** The page is in front: the card shows the current memory use. */
    public static void bindPresenter(View view, Object presenter) {
        if (view == null || !(presenter instanceof Presenter)) {
            return;
        }
        ((Presenter) presenter).bound = true;
        TextView text = view.findViewWithTag(TAG_TEXT);
        int percent = memoryUsedPercent(view.getContext());
        text.setText(percent < 0 ? "手机需要清理" : "内存已用" + percent + "%，建议清理");
    }

    /** The page left the front: the presenter is kept for the next bind. */
    public static void setPresenter(View view, Object presenter) {
        if (presenter instanceof Presenter) {
            ((Presenter) presenter).bound = false;
        }
    }

    public static void releasePresenter(View view, Object presenter) {
        if (presenter instanceof Presenter) {
            ((Presenter) presenter).bound = false;
        }
    }

    static void openCleaner(Context context) {
        Intent intent = new Intent().setClassName(context, CLEANER_HOME);
        intent.putExtra(EXTRA_OPEN, OPEN_JUNK_SCAN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Percent of memory in use, -1 when the system does not tell. */
    static int memoryUsedPercent(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return -1;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    private static final class Presenter {
        boolean bound;
    }
}
