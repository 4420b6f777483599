/*
 * Adapter for a single-choice list. Each row shows one string from items. The row at selectedIndex
 * gets the highlight text color, the selected state and the checked icon; every other row gets the
 * content color and the unchecked icon.
 */
package com.ralrobex.ui.dumpclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;

public class DialogItemAdapter extends BaseAdapter {
    private Context context;
    private String [] items;
    /**
     * Fixed at construction. A value outside 0 to items.length - 1, such as -1, leaves every row
     * unchecked.
     */
    private int selectedIndex;

    public DialogItemAdapter(Context context,String [] items,int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex=selectedIndex;
    }

    @Override
    public int getCount() {
        // A null array yields zero rows, so getItem and getView are not reached for it.
        return items==null?0:items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogItemHolder holder;
        // Rows are inflated once and their child views cached in a holder on the tag. Recycled
        // rows reuse those lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_ltem, null);
            holder = new DialogItemHolder();
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.checkIcon = convertView.findViewById(R.id.cbox_check);
            convertView.setTag(holder);
        } else {
            holder = (DialogItemHolder) convertView.getTag();
        }
        holder.titleView.setText(items[position]);
        // Both branches set the color, the selected state and the icon, so a recycled row never
        // keeps the checked look of the row it showed before.
        if (position==selectedIndex) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.diaglog_text_color));
            holder.titleView.setSelected(true);
            holder.checkIcon.setBackgroundResource(R.drawable.clean_selected);
        }else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.dialog_content_text_color));
            holder.titleView.setSelected(false);
            holder.checkIcon.setBackgroundResource(R.drawable.clean_unselected);
        }

        return convertView;
    }


    static class DialogItemHolder {
        TextView titleView;
        ImageView checkIcon;
    }
}
