/*
 * Shows the settings rows from the adapter's own copy of the items. One click listener from the
 * page serves every row and every button. Both views carry the row's item as their tag, so the
 * listener can find the item with getTag.
 */
package com.syridor.live.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrobex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the notification-clean settings page; a row and its button carry their item as tag and
 * report clicks to the page.
 */
public class NotificationSettingsAdapter extends RecyclerView.Adapter<NotificationSettingsAdapter.Holder> {

    private final View.OnClickListener clickListener;
    /**
     * setItems copies into this list, so later changes to the caller's list are not shown until
     * the next setItems.
     */
    private final List<NotificationSettingItem> items = new ArrayList<>();

    public NotificationSettingsAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<NotificationSettingItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_setting, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NotificationSettingItem item = items.get(position);
        holder.title.setText(item.titleRes);
        // A resource id of 0 means the item has no text; setText is skipped, because 0 is not a
        // valid resource id.
        if (item.contentRes != 0) {
            holder.content.setText(item.contentRes);
        }
        if (item.buttonRes != 0) {
            holder.button.setText(item.buttonRes);
        }
        // The button's selected state follows item.selected on every bind.
        holder.button.setSelected(item.selected);
        // The tags are set on every bind, so a recycled holder always carries its current item.
        holder.itemView.setTag(item);
        holder.button.setTag(item);
        holder.itemView.setOnClickListener(clickListener);
        // The row and its button share one listener; the clicked view tells the page which was
        // tapped.
        holder.button.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView button;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_setting_title);
            content = itemView.findViewById(R.id.tv_setting_content);
            button = itemView.findViewById(R.id.tv_setting_button);
        }
    }
}
