/*
 * A view that is measured and laid out like any other, so it keeps its share of a row, but paints
 * nothing.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * An invisible view that only takes up room (a weighted gap in a title bar); it draws nothing.
 */
public class SpacerView extends View {

    public SpacerView(Context context) {
        super(context);
    }

    public SpacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With draw left empty, neither the background nor any children are painted, even if they are
     * set.
     */
    @Override
    public void draw(Canvas canvas) {
    }
}
