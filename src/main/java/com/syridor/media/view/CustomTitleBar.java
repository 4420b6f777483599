/*
 * Compound view that inflates its own layout into itself and wires the back button once, in the
 * constructor. The click handler reads finishActivity and the listener only at click time, so the
 * setters may be called at any point after construction.
 */
package com.syridor.media.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syridor.live.support.AdStateListener;
import com.syridor.ve.R;

/**
 * The picker's title bar: a back button and a centred title. The back button finishes the host
 * activity unless setFinishActivity(false); the click listener hears it through onAdReady either
 * way.
 */
public class CustomTitleBar extends RelativeLayout {
    private final TextView centerText;
    private boolean finishActivity = true;
    private AdStateListener onTitleBarClickListener;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mimo_custom_title_bar, this);
        centerText = findViewById(R.id.title_center_text);
        findViewById(R.id.title_back).setOnClickListener(v -> {
            // The listener is told before finishing, so it runs while the activity is still live.
            if (onTitleBarClickListener != null) {
                onTitleBarClickListener.onAdReady();
            }
            // Finishing needs the view's own context to be an Activity. From any other context, a
            // click only notifies the listener.
            if (finishActivity && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }

    public void setOnTitleBarClickListener(AdStateListener listener) {
        this.onTitleBarClickListener = listener;
    }

    public void setTextCenter(String text) {
        centerText.setText(text);
    }
}
