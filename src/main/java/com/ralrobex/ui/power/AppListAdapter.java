/*
 * Shows one row per AppData below the optional header of RecyclerViewPlus.Adapter2. replaceApps
 * fills a private list and getItemCount2 reports its size. The positions passed to binding are
 * already shifted past the header, so they index the list directly.
 */
package com.ralrobex.ui.power;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.os.libclean.mode.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * The running apps on the power-saving page, one card each (icon and name), under the header.
 */
public class AppListAdapter extends RecyclerViewPlus.HeaderAdapter {

    private final Context context;
    private final List<AppData> apps = new ArrayList<>();

    public AppListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows a copy of the list, so later changes to the caller's list need another call.
     */
    public void replaceApps(List<AppData> newApps) {
        // Clearing and then adding keeps the same list object; a null argument throws from addAll
        // after the old rows are already gone.
        apps.clear();
        apps.addAll(newApps);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewPlus.Adapter2.BaseViewHolder2 onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, because the base adapter gives all items view type 0.
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_power_app, parent, false));
    }

    @Override
    public int getItemCount2() {
        return apps.size();
    }

    @Override
    protected void onBindItemViewHolder(RecyclerViewPlus.Adapter2.BaseViewHolder2 holder, int position) {
        AppData app = apps.get(position);
        AppHolder appHolder = (AppHolder) holder;
        // Falls back to the package name when the app has no label.
        appHolder.name.setText(app.appName != null ? app.appName : app.packageName);
        appHolder.icon.setImageDrawable(loadIcon(app));
    }

    private Drawable loadIcon(AppData app) {
        // The cached icon is used while its reference still holds it; otherwise the icon is loaded
        // from the package manager.
        Drawable icon = app.iconRef != null ? app.iconRef.get() : null;
        if (icon == null && app.packageName != null) {
            try {
                icon = context.getPackageManager().getApplicationIcon(app.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is no longer installed leaves the row without an icon instead of
                // failing the bind.
                icon = null;
            }
        }
        return icon;
    }

    static class AppHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
