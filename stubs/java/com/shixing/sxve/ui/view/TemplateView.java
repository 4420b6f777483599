/*
 * Stand-in for the SX "sxve" UI module's template editing view (com.shixing.sxve.ui.view.TemplateView):
 * a plain FrameLayout holding its asset group; it draws no template content.
 */
package com.shixing.sxve.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shixing.sxve.ui.AdjustListener;
import com.shixing.sxve.ui.aq0L;

public class TemplateView extends FrameLayout {

    private Object assetGroup;
    private AdjustListener listener;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAssetGroup(Object group) {
        this.assetGroup = group;
        invalidate();
    }

    public Object getAssetGroup() {
        return assetGroup;
    }

    public void setListener(AdjustListener listener) {
        this.listener = listener;
    }

    public void setListener(final aq0L listener) {
        this.listener = listener == null ? null : listener::fGW6;
    }
}
