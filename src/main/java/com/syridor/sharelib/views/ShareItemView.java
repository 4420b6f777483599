/*
 * Vertical, centred LinearLayout built in code: a square icon, with a small dark label 8 dp below
 * it. Callers only set the text and the image.
 */
package com.syridor.sharelib.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.syridor.common.ResourceUtils;

/**
 * One entry of the share board: an icon above its name.
 */
public class ShareItemView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public ShareItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // dp2px converts density-independent sizes to pixels, so the icon's size holds across
        // screens. The same value serves for width and height.
        int icon = ResourceUtils.dp2px(48);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(icon, icon));
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#2E2E2E"));
        // COMPLEX_UNIT_DIP keeps the label from following the user's font scale, which the default
        // sp unit would do.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = ResourceUtils.dp2px(8);
        addView(textView, textParams);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setImage(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }
}
