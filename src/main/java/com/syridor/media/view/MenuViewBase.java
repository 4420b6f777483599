/*
 * Base for menu views built from an inflated layout: the two-argument constructor stores the
 * context, inflates the subclass layout into this RelativeLayout, then runs initViews before
 * initAttributes.
 */
package com.syridor.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class MenuViewBase extends RelativeLayout {
    protected Context context;
    protected View rootView;

    public MenuViewBase(Context context) {
        super(context);
    }

    public MenuViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Passing this as root attaches the layout's views to this view, so the returned rootView
        // is this view itself.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        initViews();
        initAttributes(attrs);
    }

    protected abstract void initAttributes(AttributeSet attrs);

    protected abstract void initViews();

    protected abstract int getLayoutId();
}
