/*
 * Supplies AdStyle's colors as fixed ARGB values: an opaque light gray background and black text
 * with partial alpha.
 */
package com.syridor.live.support;

import android.content.Context;

public class ColorThemeDefault extends AdStyle {

    public ColorThemeDefault(Context context) {
        super(context);
    }

    @Override
    public int getBackgroundColor() {
        return 0xffeaeaea;
    }

    @Override
    public int getTextColor() {
        return 0xbb000000;
    }
}
