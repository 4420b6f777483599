/*
 * A single-line, centred tab title for a pager indicator. Selection swaps the text colour between
 * two fields, and the enter and leave progress callbacks do nothing. The content-edge methods
 * report the box of the drawn text, so an indicator can fit to it. Both colours stay 0 until their
 * setters are called.
 */
package com.syridor.live.support;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A plain text tab title: the selected colour when selected, the normal colour otherwise.
 */
public class BasePagerTitleView extends AppCompatTextView implements IExamplePagerTitleView {
    protected int normalColor;
    protected int selectedColor;

    public BasePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // 10 dp of side padding keeps neighbouring titles apart; there is no vertical padding.
        int padding = DensityUtils.dp2px(context, 10.0);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        // Takes the view's centre minus half the measured text width, with integer division: left
        // 100, width 200 and text 80 give 100 + 100 − 40 = 160.
        return getLeft() + getWidth() / 2 - textWidth() / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        // Gives the top of a one-line-high box centred in the view, measured from the view's own
        // top rather than the parent's: height 60 and a 30 px line give 15.
        return (int) (getHeight() / 2 - (fm.bottom - fm.top) / 2);
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return (int) (getHeight() / 2 + (fm.bottom - fm.top) / 2);
    }

    private int textWidth() {
        // Measures the tight bounds of the current text with the view's paint, so the width
        // follows the text size and typeface.
        String text = getText().toString();
        Rect bound = new Rect();
        getPaint().getTextBounds(text, 0, text.length(), bound);
        return bound.width();
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }
}
