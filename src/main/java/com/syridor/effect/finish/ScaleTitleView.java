/*
 * Tab title text view for a pager indicator: single line, centered, 10 dp horizontal padding and
 * ellipsized at the end. Selection swaps between the normal and selected colors and toggles fake
 * bold, while swiping scales the title between 0.9 and 1.0. The content-bound methods report where
 * the drawn text sits so an indicator can fit the text instead of the whole view. Left and right
 * are offset by getLeft(), while top and bottom are measured within the view.
 */
package com.syridor.effect.finish;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.IExamplePagerTitleView;

public class ScaleTitleView extends AppCompatTextView implements IExamplePagerTitleView {
    /**
     * Both default to 0 until the setters run, and take effect only on the next selection change.
     */
    protected int normalColor;
    protected int selectedColor;

    public ScaleTitleView(Context context) {
        super(context, null);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(context, 10.0);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        getPaint().setFakeBoldText(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        getPaint().setFakeBoldText(false);
    }

    @Override
    public int getContentBottom() {
        // Centers the font's full top-to-bottom height on the view's middle; e.g. height 100 and
        // text height 30 give bottom 50 + 15 = 65 and top 35.
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        return (int) (getHeight() / 2 + (textHeight / 2));
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        String drawText;
        // For multi-line text the longest line by character count stands in for the width, keeping
        // the first on ties.
        if (getText().toString().contains("\n")) {
            String[] texts = getText().toString().split("\\n");
            String maxText = "";
            for (String text : texts) {
                if (text.length() > maxText.length()) {
                    maxText = text;
                }
            }
            drawText = maxText;
        } else {
            drawText = getText().toString();
        }
        getPaint().getTextBounds(drawText, 0, drawText.length(), bound);
        int centerX = getWidth() / 2;
        int textWidth = bound.width();
        // Example: a view 200 px wide at left 40 with text 80 px wide gives 100 - 40 = 60,
        // returned as 100.
        int contentLeft = centerX - (textWidth / 2);
        return getLeft() + contentLeft;
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        String drawText;
        if (getText().toString().contains("\n")) {
            String[] texts = getText().toString().split("\\n");
            String maxText = "";
            for (String text : texts) {
                if (text.length() > maxText.length()) {
                    maxText = text;
                }
            }
            drawText = maxText;
        } else {
            drawText = getText().toString();
        }
        getPaint().getTextBounds(drawText, 0, drawText.length(), bound);
        int centerX = getWidth() / 2;
        int textWidth = bound.width();
        // Mirror of getContentLeft; the same example gives 140, returned as 180.
        int contentRight = centerX + (textWidth / 2);
        return getLeft() + contentRight;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        return (int) (getHeight() / 2 - (textHeight / 2));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // enterPercent 0.5 gives 0.95.
        float scale = 0.9f + (0.100000024f * enterPercent); // 0.9 -> 1.0f
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // leavePercent 0.25 gives 0.975.
        float scale = 1.0f + (-0.100000024f * leavePercent); // 1.0 -> 0.9f
        setScaleX(scale);
        setScaleY(scale);
    }
}
