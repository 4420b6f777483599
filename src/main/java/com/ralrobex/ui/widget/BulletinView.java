/*
 * Rotates a list of one-line text notices through a ViewFlipper, using the bulletin in and out
 * animations loaded at construction. setBulletinText replaces any earlier notices, building one
 * TextView per string from HTML. Flipping itself is left to the ViewFlipper controls.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralrobex.R;

import java.util.List;

/**
 * 滚动的文字公告。
 */
public class BulletinView extends ViewFlipper {

    public BulletinView(Context context) {
        super(context);
        initAnimations(context);
    }

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    private View createTextView(String text) {
        TextView v = new TextView(getContext());
        v.setSingleLine();
        if (!TextUtils.isEmpty(text)) {
            // Text is parsed as HTML so notices can carry markup. Null or empty text leaves that
            // line blank.
            v.setText(Html.fromHtml(text));
        }
        v.setTextSize(13);
        v.setEllipsize(TextUtils.TruncateAt.END);
        v.setTextColor(Color.parseColor("#333333"));
        v.setGravity(Gravity.CENTER_VERTICAL);
        return v;
    }

    private void initAnimations(Context context) {
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_bulletin_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_bulletin_out));
    }

    public void setBulletinText(List<String> texts) {
        // A null list keeps the current children. An empty list clears them all, leaving nothing
        // to flip.
        if (texts == null) {
            return;
        }
        removeAllViews();
        for (String text : texts) {
            // Each child fills the flipper so the in and out animations move a whole line at a
            // time.
            addView(createTextView(text), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
