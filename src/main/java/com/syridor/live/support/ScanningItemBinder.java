/*
 * Binds a CacheItem to a scanning row: icon and name always, and when the row has a progress icon,
 * state 2 hides and stops it while any other state shows and animates it.
 */
package com.syridor.live.support;

import android.view.View;

import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanAdapter;

/**
 * A category row while the scan runs: icon, name, and a spinner until its part of the scan is done.
 */
public class ScanningItemBinder extends ItemBinder<TencentCleanAdapter.ScanningHolder, CacheItem> {

    public ScanningItemBinder(TencentCleanAdapter.ScanningHolder holder, CacheItem item) {
        super(holder, item);
    }

    @Override
    public void bind(TencentCleanAdapter.ScanningHolder vh, CacheItem data) {
        if (vh == null || data == null) {
            return;
        }
        vh.icon.setImageResource(data.getIconResId());
        vh.nameText.setText(data.getName());
        if (vh.progressIcon != null) {
            boolean done = data.getState() == 2;
            // INVISIBLE rather than GONE keeps the spinner's space, so the row does not shift when
            // its part finishes.
            vh.progressIcon.setVisibility(done ? View.INVISIBLE : View.VISIBLE);
            if (done) {
                vh.progressIcon.stopAnimation();
            } else {
                vh.progressIcon.startAnimation();
            }
        }
    }
}
