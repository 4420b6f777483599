/*
 * Builds a horizontal title bar in code. It holds a back button, any views a subclass adds through
 * addExtraViews, a bold single-line title, and a weighted spacer that pushes later children to the
 * right end. Layout attributes choose light or dark mode, the title, an optional bottom divider
 * line and a background. The addView override restyles children as they arrive: image views become
 * fixed-size ripple buttons, and text views other than the title become tall, padded, mode-colored
 * text buttons. Clicking the title or the back button calls onBackPressed on the hosting Activity
 * until another listener is set.
 */
package com.ralrobex.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.ralrobex.R;
import com.ralrobex.ui.widget.drawable.PressedRippleDrawable;
import com.syridor.live.support.DensityUtils;

/**
 * 标题
 */
public class TitleBar extends LinearLayout {
    private static final String TAG = "TitleBar";

    /**
     * light mode enable.
     */
    public static final int TITLE_MODE_LIGHT = 0;

    /**
     * dark mode enable.
     */
    public static final int TITLE_MODE_DARK = 1;

    /**
     * Field initializers run after the LinearLayout constructor and before init, so these sizes
     * are ready when init adds children.
     */
    public int buttonWidth = DensityUtils.dp2px(getContext(), 40);
    public int buttonHeight = DensityUtils.dp2px(getContext(), 40);
    public int titleBarHeight = DensityUtils.dp2px(getContext(), 48);

    protected TextView titleView;
    private ImageView backButton;
    private CharSequence titleText;
    private Paint linePaint;
    private int lineWidth;
    private boolean showLine;
    private int titleMode;
    /**
     * Set in init; the click listeners call Activity methods on it only after checking that it is
     * an Activity.
     */
    protected Context context;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleMode = typedArray.getInt(R.styleable.TitleBar_titleMode, TITLE_MODE_LIGHT);
        titleText = typedArray.getText(R.styleable.TitleBar_titleText);
        showLine = typedArray.getBoolean(R.styleable.TitleBar_titleLine, false);
        Drawable backGround = typedArray.getDrawable(R.styleable.TitleBar_titleBackground);
        typedArray.recycle();

        if (showLine) {
            // A LinearLayout normally skips onDraw, so this is needed for the divider line to be
            // painted.
            setWillNotDraw(false);
            linePaint = new Paint();
            linePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_default_screen_bg));
            // 0.5 dp in pixels; the divider is a strip of this height along the bottom edge.
            lineWidth = DensityUtils.dp2px(getContext(), 0.5f);
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        backButton = new ImageView(this.context);
        LayoutParams params = new LayoutParams(buttonWidth, buttonHeight);
        params.setMargins(DensityUtils.dp2px(getContext(), 5), 0, 0, 0);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        ViewCompat.setBackground(backButton, new PressedRippleDrawable(this.context));
        // This goes through the addView override, which for an ImageView applies the same size,
        // scale type and ripple again.
        addView(backButton, params);

        // Runs inside the superclass constructor chain, before a subclass's own field
        // initializers, so an override must not depend on them, and a field it assigns must have
        // no initializer or the value would be overwritten.
        addExtraViews();

        titleView = new TextView(this.context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.create((Typeface) null, Typeface.BOLD));

        // The title takes the full bar height.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, titleBarHeight);

        if (titleMode == TITLE_MODE_LIGHT) {
            backButton.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(getResources().getColor(R.color.color_text1));
        } else {
            backButton.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(getResources().getColor(R.color.white));
        }
        if (backGround != null) {
            ViewCompat.setBackground(this, backGround);
        } else {
            if (titleMode == TITLE_MODE_LIGHT) {
                setBackgroundResource(R.color.white);
            } else {
                setBackgroundResource(R.color.main_blue);
            }
        }
        titleView.setText(titleText);
        titleView.setTextSize(17f);
        titleView.setGravity(Gravity.CENTER);
        params.setMargins(DensityUtils.dp2px(getContext(), 5), 0, 0, 0);
        // titleView is already assigned here, so addView skips the text-button styling for it.
        addView(titleView, params);

        // The zero-sized child with weight 1 takes up the leftover width, so children added after
        // construction sit at the right end.
        SpacerView spacer = new SpacerView(this.context);
        params = new LayoutParams(0, 0);
        params.weight = 1;
        addView(spacer, params);

        OnClickListener gw = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TitleBar.this.context instanceof Activity) {
                    ((Activity) (TitleBar.this.context)).onBackPressed();
                }
            }
        };
        titleView.setOnClickListener(gw);
        backButton.setOnClickListener(gw);
    }

    @Override
    public void addView(final View child, int index, ViewGroup.LayoutParams params) {
        // Null params pass straight through with no restyling.
        if (params == null) {
            super.addView(child, index, null);
            return;
        }
        if (child instanceof ImageView) {
            params.width = buttonWidth;
            params.height = buttonHeight;
            ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER);
            ViewCompat.setBackground(child, new PressedRippleDrawable(context));
        } else if (child instanceof TextView && child != titleView) {
            final TextView childView = (TextView) child;
            childView.setBackgroundResource(R.drawable.applist_item_background);
            // The height is forced to the bar height, while the width is left as the caller gave
            // it.
            params.height = titleBarHeight;
            childView.setGravity(Gravity.CENTER_VERTICAL);
            childView.setClickable(true);
            childView.setTextSize(15);
            childView.setPadding(DensityUtils.dp2px(getContext(), 10), 0, DensityUtils.dp2px(getContext(), 10), 0);
            if (titleMode == TITLE_MODE_LIGHT) {
                childView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text2));
            } else {
                childView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showLine) {
            // Fills a strip lineWidth tall along the bottom edge across the full measured width.
            canvas.drawRect(0, getMeasuredHeight() - lineWidth, getMeasuredWidth(), getMeasuredHeight(), linePaint);
        }
    }

    protected void addExtraViews() {

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Negative heights are MATCH_PARENT or WRAP_CONTENT, and either is replaced in the given
        // params object by the fixed bar height.
        if (params != null && params.height < 0) {
            params.height = titleBarHeight;
        }
        super.setLayoutParams(params);
    }

    public void setOnTitleClickListener(View.OnClickListener gw) {
        // Replaces the default back action on both the title and the back button.
        titleView.setOnClickListener(gw);
        backButton.setOnClickListener(gw);
    }

    public void setTitle(String s) {
        titleView.setText(s);
    }

    public void setTitle(int resid) {
        titleView.setText(resid);
    }

    public void setTitleMode(int mode) {
        // A repeat call with the current mode does nothing, and values other than the two modes
        // are ignored. A change always sets that mode's default background, replacing one given by
        // attribute, and text children already added keep their old colors.
        if (mode == titleMode) {
            return;
        }
        if (mode == TITLE_MODE_LIGHT) {
            titleMode = mode;
            backButton.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text1));
            super.setBackgroundResource(R.color.white);
        } else if (mode == TITLE_MODE_DARK) {
            titleMode = mode;
            backButton.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            super.setBackgroundResource(R.color.main_blue);
        }
    }

}
