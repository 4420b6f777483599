package com.syridor.live.support;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanAdapter;

/**
 * The one-tap clean button under the suggested categories: it shows the ticked size and is
 * enabled only while something is ticked; a tap goes to the screen's row listener.
 */
public class SuggestButtonBinder extends ItemBinder<TencentCleanAdapter.SuggestButtonHolder, SuggestGroup> {
    private final RecyclerClickListener listener;
    private final int position;

    public SuggestButtonBinder(RecyclerClickListener listener, int position,
                               TencentCleanAdapter.SuggestButtonHolder holder, SuggestGroup group) {
        super(holder, group);
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void bind(final TencentCleanAdapter.SuggestButtonHolder vh, SuggestGroup data) {
        if (vh == null || data == null) {
            return;
        }
        data.update();
        vh.button.setText(vh.button.getContext().getString(R.string.tencent_clean_suggest_btn,
                FileSizeFormatter.formatSize(data.getSelectedSize())));
        vh.button.setEnabled(data.isAnySelected());
        vh.button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
    }
}
