/*
 * Static helpers for Android views: scrolling a ScrollView, a list or a RecyclerView back to the
 * top, filtering rapid repeat taps, setting backgrounds on any API level, and building
 * rounded-rectangle drawables for button states. The scroll helpers start a smooth scroll and
 * then, after 100 ms, may jump to the top directly. Drawables are GradientDrawables combined into
 * a StateListDrawable with pressed, disabled and default entries added in that order. The nested
 * DrawableBuilder assembles the same kind of drawable from configured colors, radius and stroke
 * width. Colors and density conversions for the factory methods go through AppContext's context.
 */
package com.syridor.live.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrobex.library.R;

/**
 * @describe View工具类
 */
public class ViewUtils {

    private static final String TAG = "Xfqw";

    /**
     * 平滑返回到顶部
     */
    public static void smoothScrollToTop(final ScrollView scrollView) {
        if (scrollView == null) {
            return;
        }
        scrollView.smoothScrollTo(0, scrollView.getTop());
        // new Handler() binds to the calling thread's Looper, so these scroll helpers must be
        // called from a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (scrollView.getScrollX() > scrollView
                        .getTop()) {
                    scrollView.scrollTo(0, scrollView.getTop());
                }
            }
        }, 100);
    }

    /**
     * 滚动列表到顶部
     *
     * @param listView
     */
    public static void scrollListToTop(final AbsListView listView) {
        if (listView == null) {
            return;
        }
        listView.smoothScrollToPosition(0);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the smooth scroll has not reached the top after 100 ms, setSelection jumps
                // straight to item 0.
                if (listView.getFirstVisiblePosition() > 0) {
                    listView.setSelection(0);
                }
            }
        }, 100);
    }

    private static long lastTapTime = 0;

    /**
     * 自定义防止短时间内多次点击
     *
     * @return true 表示在短时间内多次点击
     */
    public static boolean isFastDoubleClick(@NonNull View view) {
        if (view == null) {
            return false;
        }
        // With minInterval at 0, any tap 1 to 499 ms after the stored time counts as a repeat.
        long minInterval = 0;// 可自己定义时间
        Object tag = view.getTag(R.id.last_click_time);
        // On the first tap on this view nothing is stored yet, so the time is recorded and the
        // click is allowed.
        if (!(tag instanceof Long)) {
            view.setTag(R.id.last_click_time, System.currentTimeMillis());
            return false;
        }
        long time = System.currentTimeMillis();
        long interval = time - (long) tag;
        // Example: with 1000 stored, a tap at 1300 gives an interval of 300 and returns true
        // without updating the stored time; a tap at 1600 gives 600, stores 1600 and returns
        // false. Repeat taps are therefore measured from the last accepted tap.
        if (minInterval < interval && interval < 500) {
            return true;
        } else {
            view.setTag(R.id.last_click_time, time);
        }
        return false;

    }


    /**
     * compat API 16
     */
    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(@NonNull View view, Drawable drawable) {
        // setBackground exists from API 16; older releases only have the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }


    /**
     * 滚动列表到顶部
     *
     * @param recyclerView
     */
    public static void scrollRecyclerToTop(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only linear layout managers are checked; with any other manager the follow-up
                // jump is skipped.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    if (linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
        }, 100);
    }

    public static Drawable createBorderedButtonDrawable() {
        // 20 dp corners and a 1 dp border, converted to pixels for the current density.
        float radius = DensityUtils.dip2px(AppContext.getContext(), 20);
        int width = DensityUtils.dip2px(AppContext.getContext(), 1);

        int blueColor = getColorCompat(R.color.main_blue);
        int transparent = getColorCompat(android.R.color.transparent);

        // Eight values, because setCornerRadii takes an x/y radius pair for each of the four
        // corners.
        Drawable normalDrawable = createStrokeDrawable(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, width, blueColor, transparent);
        Drawable pressedDrawable = createStrokeDrawable(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, width, blueColor, getColorCompat(R.color.color_btn_with_border_pressed));
        Drawable disableDrawable = createStrokeDrawable(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, width, getColorCompat(R.color.grey_stroke), transparent);

        StateListDrawable value = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so pressed wins over disabled, and
        // the empty state set must come last as the catch-all.
        value.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // The negated attribute matches views whose enabled state is false.
        value.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        value.addState(new int[]{}, normalDrawable);
        return value;
    }

    /**
     * Same state layout as createBorderedButtonDrawable, but with filled shapes and no border.
     */
    public static Drawable createButtonDrawable() {
        float radius = DensityUtils.dip2px(AppContext.getContext(), 20);

        Drawable normalDrawable = createSolidDrawable(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, getColorCompat(R.color.main_blue));
        Drawable pressedDrawable = createSolidDrawable(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, getColorCompat(R.color.btn_diagnostic_pressed));
        Drawable disableDrawable = createSolidDrawable(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, getColorCompat(R.color.grey_stroke));

        StateListDrawable value = new StateListDrawable();
        value.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        value.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        value.addState(new int[]{}, normalDrawable);
        return value;
    }

    public static Drawable createGradientDrawable(@Nullable float[] radius, @ColorInt int colorStart, @ColorInt int EndColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // A null radius array leaves the corners square.
        if (radius != null)
            gradientDrawable.setCornerRadii(radius);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Colors run from bottom-left to top-right, with colorStart at the bottom-left corner.
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        gradientDrawable.setColors(new int[]{colorStart, EndColor});
        return gradientDrawable;
    }

    public static @ColorInt
    int getColorCompat(@ColorRes int res) {
        // Needs AppContext.getContext() to return a usable context before any of these drawable
        // factories is called.
        return ContextCompat.getColor(AppContext.getContext(), res);
    }

    public static Drawable createSolidDrawable(@Nullable float[] radius, @ColorInt int solidColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        if (radius != null)
            gradientDrawable.setCornerRadii(radius);
        gradientDrawable.setColor(solidColor);
        return gradientDrawable;
    }

    public static Drawable createStrokeDrawable(@Nullable float[] radius, int width, @ColorInt int strokeColor, @ColorInt int solidColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        if (radius != null)
            gradientDrawable.setCornerRadii(radius);
        // The stroke is drawn in strokeColor over a fill of solidColor; passing transparent as
        // solidColor gives an outline only.
        gradientDrawable.setStroke(width, strokeColor);
        gradientDrawable.setColor(solidColor);
        return gradientDrawable;
    }

    /**
     * Fluent builder. build must come last and needs a non-zero radius; otherwise it returns null.
     */
    public static class DrawableBuilder {

        private static final float DEFAULT_RADIUS = 0;
        /**
         * Sentinel meaning no stroke width was given; while it holds, build skips the stroke
         * branch.
         */
        private static final int DEFAULT_WIDTH_UNSET = -1;
        private int[] strokeColors;
        private int[] solidColors;
        private float radius = DEFAULT_RADIUS;
        private int strokeWidth = DEFAULT_WIDTH_UNSET;
        private int[] gradientColors;

        public DrawableBuilder() {

        }

        public DrawableBuilder setStrokeWidthPx(int strokeWidthPx) {
            this.strokeWidth = strokeWidthPx;
            return this;
        }

        public DrawableBuilder setStrokeWidthDip(Context context, int strokeWidthDip) {
            this.strokeWidth = DensityUtils.dip2px(context, strokeWidthDip);
            return this;
        }

        public DrawableBuilder setSolidColors(@ColorInt int... solidColors) {
            if (solidColors != null && solidColors.length > 0) {
                // Stored in gradientColors, which build reads as solid fills: index 0 is normal, 1
                // is pressed and 2 is disabled, and later values are ignored.
                this.gradientColors = solidColors;
            }
            return this;
        }

        public DrawableBuilder setGradientColors(@ColorInt int... gradient) {
            //gradient 至少需要4个颜色
            if (gradient != null && gradient.length >= 4) {
                // Stored in solidColors, which build reads as gradient pairs: indexes 0-1 are
                // normal, 2-3 are pressed, and an optional index 4 is a solid disabled fill.
                this.solidColors = gradient;
            }
            return this;
        }

        public StateListDrawable build() {
            // Also returns null if setRadius was never called, since the default radius is 0.
            if (radius == DEFAULT_RADIUS) {
                return null;
            }
            float[] mRadius = {radius, radius, radius, radius, radius, radius, radius, radius};

            Drawable normalDrawable;
            Drawable pressedDrawable;
            Drawable disableDrawable;

            // Color sources are tried in a fixed order: colors from setSolidColors first, then
            // stroke colors if a stroke width is set, then colors from setGradientColors. Only the
            // first available source is used.
            if (this.gradientColors != null) {
                normalDrawable = ViewUtils.createSolidDrawable(mRadius, gradientColors[0]);
                int length = gradientColors.length;
                // With a single color only the normal state gets a drawable; states without one
                // are simply not added.
                if (length > 1) {
                    pressedDrawable = ViewUtils.createSolidDrawable(mRadius, gradientColors[1]);
                } else {
                    pressedDrawable = null;
                }
                if (length > 2) {
                    disableDrawable = ViewUtils.createSolidDrawable(mRadius, gradientColors[2]);
                } else {
                    disableDrawable = null;
                }
            } else if (strokeColors != null && strokeWidth != DEFAULT_WIDTH_UNSET) {
                //stroke
                normalDrawable = ViewUtils.createStrokeDrawable(mRadius, strokeWidth, strokeColors[0], strokeColors[1]);
                // Pairs are (stroke, fill). For example, setStrokeColors(a, b, c, d) gives a
                // normal state with stroke a and fill b and a pressed state with stroke c and fill
                // d; six values add a disabled pair.
                int length = strokeColors.length;
                if (length > 3) {
                    pressedDrawable = ViewUtils.createStrokeDrawable(mRadius, strokeWidth, strokeColors[2], strokeColors[3]);
                } else {
                    pressedDrawable = null;
                }
                if (length > 5) {
                    disableDrawable = ViewUtils.createStrokeDrawable(mRadius, strokeWidth, strokeColors[4], strokeColors[5]);
                } else {
                    disableDrawable = null;
                }
            } else if (solidColors != null && solidColors.length >= 4) {
                normalDrawable = ViewUtils.createGradientDrawable(mRadius, solidColors[0], solidColors[1]);
                pressedDrawable = ViewUtils.createGradientDrawable(mRadius, solidColors[2], solidColors[3]);
                if (solidColors.length >= 5) {
                    disableDrawable = ViewUtils.createSolidDrawable(mRadius, solidColors[4]);
                } else {
                    disableDrawable = null;
                }
            } else {
                normalDrawable = null;
                pressedDrawable = null;
                disableDrawable = null;
            }
            // Covers the case where no color source was configured.
            if (normalDrawable == null && pressedDrawable == null && disableDrawable == null) {
                return null;
            }
            StateListDrawable value = new StateListDrawable();
            // Entries are added in the same pressed, disabled, default order as the static
            // factories, so the catch-all entry stays last.
            if (pressedDrawable != null) {
                value.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            if (disableDrawable != null) {
                value.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
            }
            if (normalDrawable != null) {
                value.addState(new int[]{}, normalDrawable);
            }
            return value;
        }

        /**
         * 边框颜色与填充颜色成对出现，依次为 NORMAL PRESSED DISABLE
         *
         * @param strokeColors @ColorInt
         */
        public DrawableBuilder setStrokeColors(@ColorInt int... strokeColors) {
            // Empty or odd-length arrays are ignored, which leaves any earlier stroke colors in
            // place.
            if (strokeColors != null && strokeColors.length > 0 && strokeColors.length % 2 == 0) {
                this.strokeColors = strokeColors;
            }
            return this;
        }

        public DrawableBuilder setRadius(float radius) {
            this.radius = radius;
            return this;
        }
    }
}
