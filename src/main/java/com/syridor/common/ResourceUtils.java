/*
 * Reads strings, drawables, colours and dimensions through the Application from AppUtils, so
 * AppUtils.init must run before any of these calls. The two helpers that take no resource,
 * parseColor and dp2px, convert a colour string and a dp value respectively.
 */
package com.syridor.common;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public class ResourceUtils {

    public static String getStringFormat(@StringRes int strResId, Object... formatArgs) {
        return AppUtils.getApplication().getString(strResId, formatArgs);
    }

    public static String getString2(@StringRes int strResId) {
        return AppUtils.getApplication().getString(strResId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(AppUtils.getApplication(),resId);
    }

    public static int getDimensionPixelSize2(@DimenRes int resId) {
        return AppUtils.getApplication().getResources().getDimensionPixelSize(resId);
    }

    public static int parseColor(String color) {
        // Empty input and unparseable strings both return 0, the same int as a fully transparent
        // "#00000000".
        if(TextUtils.isEmpty(color)) return 0;
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int dp2px(float dp) {
        // applyDimension multiplies dp by the display density.
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppUtils.getApplication().getResources().getDisplayMetrics());
        // Rounds half away from zero: at density 2.75, 1 dp is 2.75 px, plus 0.5 is 3.25, so 3; -1
        // dp gives -3.25 and then -3.
        int res = (int)((value >= 0 ? (value + 0.5f) : (value - 0.5f)));
        if (res != 0) return res;
        return 0;
    }

    public static int getColor(@ColorRes int colorResId) {
        return ContextCompat.getColor(AppUtils.getApplication(),colorResId);
    }

    public static float getDimension2(@DimenRes int resId) {
        return AppUtils.getApplication().getResources().getDimension(resId);
    }
}
