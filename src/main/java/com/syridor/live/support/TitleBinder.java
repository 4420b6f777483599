/*
 * Binds a TitleItem's text into the holder's titleText. A null holder or a null item leaves the
 * row as it was.
 */
package com.syridor.live.support;

import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanAdapter;

/**
 * A section title row.
 */
public class TitleBinder extends ItemBinder<TencentCleanAdapter.TitleHolder, TitleItem> {

    public TitleBinder(TencentCleanAdapter.TitleHolder holder, TitleItem item) {
        super(holder, item);
    }

    @Override
    public void bind(TencentCleanAdapter.TitleHolder vh, TitleItem data) {
        if (vh != null && data != null) {
            vh.titleText.setText(data.getTitle());
        }
    }
}
