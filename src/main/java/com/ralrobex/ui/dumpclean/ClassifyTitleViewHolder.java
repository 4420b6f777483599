/*
 * Row holder for a classify heading; it looks up the title TextView once when built, so binding
 * code can set the text without searching the view again.
 */
package com.ralrobex.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.widget.RecyclerViewPlus;

@SuppressWarnings("all")
public class ClassifyTitleViewHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {

    TextView titleView;

    public ClassifyTitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.classify_title);
    }
}
