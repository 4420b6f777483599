/*
 * Describes one bottom-bar tab and builds its view on demand. The selection flag lives in the item
 * and is mirrored onto the view it last created.
 */
package com.syridor.live.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;

/**
 * One item of the cleaner's bottom bar: a tag, a title and an icon. The view it creates carries
 * the item as its tag.
 */
public class BottomTabItem {

    private final String itemTag;
    private final String title;
    private final int iconRes;
    private boolean selected;
    private View itemView;

    public BottomTabItem(String itemTag, String title, int iconRes) {
        this.itemTag = itemTag;
        this.title = title;
        this.iconRes = iconRes;
    }

    public View createView(ViewGroup parent) {
        // Each call inflates a new view and replaces the stored one, so setSelected then affects
        // only the latest view.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_bottom_tab, parent, false);
        TextView titleView = itemView.findViewById(R.id.tv_tab_title);
        ImageView iconView = itemView.findViewById(R.id.iv_tab_icon);
        titleView.setText(title);
        // 0 means no icon, which leaves the layout's own image in place.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        // The tag lets a click handler on the view find this item.
        itemView.setTag(this);
        return itemView;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Before createView only the flag is stored, and createView does not apply it, so set the
        // selection after creating the view.
        if (itemView != null) {
            itemView.setSelected(selected);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public String getItemTag() {
        return itemTag;
    }

    public String getTitle() {
        return title;
    }

    public View getItemView() {
        return itemView;
    }
}
