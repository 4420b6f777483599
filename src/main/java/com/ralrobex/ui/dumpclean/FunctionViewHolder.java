/*
 * RecyclerView holder for a function row that finds its icon, title, content and divider views
 * once from the row root, so binding code can set them directly.
 */
package com.ralrobex.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralrobex.R;
import com.ralrobex.ui.widget.RecyclerViewPlus;

public class FunctionViewHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {
    AppCompatImageView iconView;
    TextView titleView;
    TextView contentView;
    View dividerView;

    public FunctionViewHolder(View root) {
        super(root);
        iconView = (AppCompatImageView) root.findViewById(R.id.iv_app_icon);
        titleView = (TextView) root.findViewById(R.id.func_title);
        contentView = (TextView) root.findViewById(R.id.func_content);
        dividerView = root.findViewById(R.id.divider);
    }
}
