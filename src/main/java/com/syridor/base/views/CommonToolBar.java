/*
 * Inflates its own layout into itself and keeps the back and title views for the setters to use.
 */
package com.syridor.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syridor.base.R;

/**
 * Title bar with a back button and a centred title.
 */
public class CommonToolBar extends FrameLayout {

    public interface OnBackClickListener {
        void onBackClick();
    }

    private final View backView;
    private final TextView titleView;

    public CommonToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this FrameLayout, so findViewById
        // finds them here; both ids must exist in base_common_toolbar.
        LayoutInflater.from(context).inflate(R.layout.base_common_toolbar, this, true);
        backView = findViewById(R.id.toolbar_back);
        titleView = findViewById(R.id.toolbar_title);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        // Replaces any earlier click listener on the back view.
        backView.setOnClickListener(v -> listener.onBackClick());
    }

    public void setBackViewGone() {
        // GONE, so the back view takes no space and gets no clicks.
        backView.setVisibility(View.GONE);
    }
}
