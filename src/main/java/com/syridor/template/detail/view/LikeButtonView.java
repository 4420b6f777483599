/*
 * The checked field is the only state. render() draws the text, the colour and the selected flag
 * from it, and runs at construction and after every setChecked.
 */
package com.syridor.template.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The like toggle on a detail page: a tap flips the checked state and tells the listener.
 * setChecked alone (binding) does not call the listener.
 */
public class LikeButtonView extends AppCompatTextView {

    public interface OnCheckedListener {
        void onChecked(boolean isChecked);
    }

    private boolean checked;
    private OnCheckedListener listener;

    public LikeButtonView(Context context) {
        this(context, null);
    }

    public LikeButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The state flips before the listener runs, so the listener receives the new value. A
        // listener that calls setChecked to undo the flip causes no second callback.
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) {
                listener.onChecked(checked);
            }
        });
        render();
    }

    public void setListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        render();
    }

    public boolean isChecked() {
        return checked;
    }

    private void render() {
        setText(checked ? "\u2665" : "\u2661");
        setTextColor(checked ? Color.rgb(0xF0, 0x3C, 0x5A) : Color.WHITE);
        // The selected flag lets a selector background or drawable in the layout follow the
        // checked state.
        setSelected(checked);
    }
}
