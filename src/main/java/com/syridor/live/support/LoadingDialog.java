/*
 * Builds its single TextView in the constructor, so setMessage and setProgress can update it
 * before or after the dialog is shown; onCreate installs that view and refreshes its text. Every
 * change goes through updateText.
 */
package com.syridor.live.support;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * A small modal dialog for a download: its message and the percentage done so far.
 */
public class LoadingDialog extends Dialog {

    private final TextView textView;
    private CharSequence message = "";
    /**
     * -1 means no percentage yet; setProgress clamps to 0..100 (150 becomes 100), so once set the
     * percentage stays shown.
     */
    private int progress = -1;

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    private LoadingDialog(Context context) {
        super(context);
        textView = new TextView(context);
        // 16dp in pixels, e.g. 48 at density 3; the sides get twice that and the corners half.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad * 2, pad, pad * 2, pad);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(pad / 2f);
        textView.setBackground(background);
        // Neither back nor an outside touch closes it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(textView);
        if (getWindow() != null) {
            // An empty GradientDrawable paints nothing, so only the text view's rounded box is
            // visible.
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
        updateText();
    }

    public LoadingDialog setMessage(@StringRes int resId) {
        message = getContext().getString(resId);
        updateText();
        return this;
    }

    /** Percent done, 0 to 100. */
    public void setProgress(int percent) {
        progress = Math.max(0, Math.min(100, percent));
        updateText();
    }

    private void updateText() {
        textView.setText(progress < 0 ? message : message + " " + progress + "%");
    }
}
