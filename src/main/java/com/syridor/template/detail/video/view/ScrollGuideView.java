/*
 * The constructor builds the whole look: a dim full-size frame with one centred line of white
 * text. The view attaches itself only in show(), and dismiss() detaches it, so it can be shown
 * again afterwards.
 */
package com.syridor.template.detail.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syridor.template.R;

/**
 * The first-visit hint on the detail feed: a dim layer over the whole screen saying the feed
 * scrolls up and down. Its owner closes it on a tap or after a timeout.
 */
public class ScrollGuideView extends FrameLayout {

    public ScrollGuideView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.xs_guide_mask));
        // Clickable, so touches on the dim layer are consumed and never reach the feed beneath it.
        setClickable(true);
        TextView tips = new TextView(context);
        tips.setText(R.string.xs_scroll_guide_tips);
        tips.setTextColor(Color.WHITE);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Lays the hint over the activity's content; does nothing outside a live activity. */
    public void show() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a themed wrapper, until it reaches an Activity or
        // a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A parent that is already set means the hint is showing; adding the view again would
        // throw, so the call returns.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || getParent() != null) {
            return;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        if (content != null) {
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        // Does nothing when the view is not attached, so dismiss may be called more than once.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
