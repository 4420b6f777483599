/*
 * Text view that draws its own text centered in its bounds with an anti-aliased fill-and-stroke
 * paint, an asset font and an optional drop shadow. The constructor reads attributes, then
 * applyGradientStyle configures the paint and caches the font metrics that onDraw needs, so it
 * must run before the first draw.
 */
package com.ralrobex.ui.dumpclean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.syridor.live.support.DensityUtils;

/**
 * 带有阴影效果的gradientTextView
 *
 */

@SuppressLint("AppCompatCustomView")
public class SGTextView extends TextView {
    Typeface typeface;
    Shader shader;
    private Paint.FontMetricsInt fontMetrics;
    private Paint paint;
    private int  textColor;
    private boolean showTextShadow = true;

    public SGTextView(Context context) {
        this(context, null);
    }

    /**
     * Without a context nothing is set up and paint stays null. With null attrs, as from the
     * one-argument constructor, both attributes take their defaults: shadow on and white text.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (context == null) return;
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/cm_main_percent_xs.otf");
            paint = getPaint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.sgtextview, 0, 0);
        try {
            showTextShadow = ta.getBoolean(R.styleable.sgtextview_showTextShadow, true);
            textColor = ta.getColor(R.styleable.sgtextview_text_color, Color.WHITE);
        } finally {
            ta.recycle();
        }
    }

    /* 重点要注意这个文字居中的算法，保证文字按照view居中。*/
    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        int textWidth = getMeasuredWidth();
        // A zero measured width means no layout yet; measure(0, 0) passes UNSPECIFIED specs, and
        // twice the stroke width is added for the stroke on both sides.
        if (textWidth == 0) {
            measure(0, 0);
            textWidth = (int) (getMeasuredWidth() + paint.getStrokeWidth() * 2);
            setWidth(textWidth);
        }
        // 单行高度减去上下边距为中心高度
        int textHeight = getMeasuredHeight();
        // Top is negative and bottom positive relative to the baseline: height 100, top -40,
        // bottom 10 gives (100 + 40 - 10) / 2 = 65, so glyphs span 25 to 75 around 50.
        float centerYPosition = (textHeight - fontMetrics.top - fontMetrics.bottom) / 2.0F;
        // super.onDraw is skipped, so this replaces TextView's drawing; x centers too: width 200,
        // text 120 wide gives 40.
        canvas.drawText(text, (textWidth - paint.measureText(text)) / 2, centerYPosition, paint);
    }

    public void applyGradientStyle(@ColorRes int startColor, @ColorRes int endColor, int gradientHeighDp) {
        paint = getPaint();
        paint.setTypeface(typeface);
        int safeStartColor = ContextCompat.getColor(getContext(), startColor);
        int safeEndColor = ContextCompat.getColor(getContext(), endColor);
        int[] colors = new int[]{safeStartColor, safeEndColor};
        float[] position = new float[]{0, 1};
        shader = new LinearGradient(0, 0, 0, DensityUtils.dp2px(getContext(), gradientHeighDp), colors, position, Shader.TileMode.MIRROR);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        float textSize = getTextSize();
        if(showTextShadow) {
            // The radius is capped at 25 whatever the dp conversion yields.
            int shadowRadius = Math.min(DensityUtils.dp2px(getContext(), 8.0F), 25);// 最大只能25
            paint.setShadowLayer(shadowRadius, 0f, DensityUtils.dp2px(getContext(), 6.0F), ContextCompat.getColor(getContext(), R.color.color_33000000));
        }
        // Zero counts as unset, so a color of exactly 0 is replaced by the color_ffffffff
        // resource.
        if (textColor  == 0) {
            textColor = ContextCompat.getColor(getContext(), R.color.color_ffffffff);
        }
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetricsInt();
    }

    /**
     * Before the paint exists the color is only stored for applyGradientStyle; after that the
     * paint changes at once, but no redraw is requested.
     */
    public void setSGTextColor(int textColor){
        this.textColor = textColor;
        if(paint != null) {
            paint.setColor(this.textColor);
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
    }

    public SGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read first, since applyGradientStyle uses the typeface, shadow flag
        // and text color they set.
        initAttributes(context, attrs);
        applyGradientStyle(R.color.color_ffffffff, R.color.color_00ffffff, getMeasuredWidth());
    }
}
