/*
 * Self-styled text view that places itself in the activity's content FrameLayout and removes
 * itself when tapped or dismissed. show finds the content view through contentOf, removes any
 * earlier placement and adds the view again. Its top margin comes from y and the guide type;
 * isShowing just checks for a parent.
 */
package com.syridor.video.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line guide bubble laid over the current screen at a given height. Guide type 1 (detail
 * page) hangs the bubble below that height; the others (media tray 2, render button 3) sit it
 * above, pointing at the button there.
 */
public class GuideTipView extends AppCompatTextView {

    private int guideType = 1;

    public GuideTipView(Context context) {
        super(context);
        int pad = dp(10);
        setPadding(pad * 2, pad, pad * 2, pad);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF7A45);
        bg.setCornerRadius(dp(18));
        setBackground(bg);
        setOnClickListener(v -> dismiss());
    }

    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    public int getGuideType() {
        return guideType;
    }

    /** Shows text at y (pixels from the top of the screen's content); a second call moves it. */
    public void show(int y, String text) {
        ViewGroup content = contentOf(getContext());
        if (content == null) {
            return;
        }
        // The text is set before measuring, so the height measured below is that of the new text.
        setText(text);
        // Removing the view first keeps addView from failing on a view that already has a parent.
        dismiss();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        if (guideType == 1) {
            lp.topMargin = Math.max(0, y);
        } else {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The measured height is subtracted so the bubble's bottom edge lands on y: y 800 with
            // a 120 px bubble gives a margin of 680. Anything that would go above the top is
            // clamped to 0.
            lp.topMargin = Math.max(0, y - getMeasuredHeight());
        }
        content.addView(this, lp);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0, truncated
        // to 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    static ViewGroup contentOf(Context context) {
        // Unwraps wrapper contexts until an Activity appears; a non-activity context or a
        // finishing activity gives null, and show then does nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        return ((Activity) context).findViewById(android.R.id.content);
    }
}
