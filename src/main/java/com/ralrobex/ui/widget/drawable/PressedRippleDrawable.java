/*
 * A ripple with no content layer, so the button shows nothing at rest; while pressed, a
 * translucent dark ripple is drawn inside the mask's bounds.
 */
package com.ralrobex.ui.widget.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Background of title-bar buttons: transparent at rest, a light grey ripple when pressed.
 */
public class PressedRippleDrawable extends RippleDrawable {

    /**
     * A black with low alpha, so the ripple darkens whatever lies beneath it rather than covering
     * it.
     */
    private static final int PRESSED_COLOR = Color.parseColor("#33000000");

    public PressedRippleDrawable(Context context) {
        // The content is null, so nothing is drawn at rest. The white ColorDrawable is the mask:
        // only its alpha counts, and it limits the ripple to the view's bounds.
        super(ColorStateList.valueOf(PRESSED_COLOR), null, new ColorDrawable(Color.WHITE));
    }
}
