/*
 * Adds a close button, hidden at first, right after TitleBar's back button through the
 * addExtraViews hook. showCloseButton reveals it and wires it to finish the hosting Activity. It
 * also clears the title's click listener, so only the back button still goes back.
 */
package com.ralrobex.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.ralrobex.R;
import com.ralrobex.ui.widget.drawable.PressedRippleDrawable;

public class TitleBarWithClose extends com.ralrobex.ui.widget.TitleBar {
    private static final String TAG2 = "TitleBar";

    private ImageView closeButton;

    public TitleBarWithClose(Context context) {
        this(context, null);
    }

    public TitleBarWithClose(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public void showCloseButton() {
        // Null only when construction never reached addExtraViews.
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            titleView.setOnClickListener(null);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TitleBarWithClose.this.context instanceof Activity) {
                        ((Activity) (TitleBarWithClose.this.context)).finish();
                    }
                }
            });
        }
    }

    @Override
    protected void addExtraViews() {
        // Runs from the superclass constructor; closeButton has no initializer, so the value
        // assigned here survives the rest of construction.
        closeButton = new ImageView(context);
        LayoutParams params = new LayoutParams(buttonWidth, buttonHeight);
        params.setMargins(0, 0, 0, 0);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        ViewCompat.setBackground(closeButton, new PressedRippleDrawable(context));
        closeButton.setImageResource(R.drawable.titlebar_close);
        // Goes through TitleBar.addView, which applies the button size and ripple again.
        addView(closeButton, params);
        // Hidden after it is added, so it takes no space until showCloseButton is called.
        closeButton.setVisibility(View.GONE);
    }
}
