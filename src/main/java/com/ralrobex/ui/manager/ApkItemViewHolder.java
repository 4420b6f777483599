/*
 * Holds the six views of one row of the APK list, looked up once when the row is inflated so that
 * binding only sets their contents.
 */
package com.ralrobex.ui.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.widget.RecyclerViewPlus;

/**
 * One APK row of the APK clean list (layout apk_manage_item).
 */
class ApkItemViewHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {
    final ImageView icon;
    final TextView name;
    final TextView size;
    final TextView version;
    final TextView versionInfo;
    final ImageView check;

    /**
     * Each field is final and set only here; a field stays null when the inflated layout has no
     * view with its id.
     */
    ApkItemViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_app_icon);
        name = itemView.findViewById(R.id.tv_app_name);
        size = itemView.findViewById(R.id.tv_apk_size);
        version = itemView.findViewById(R.id.tv_version_name);
        versionInfo = itemView.findViewById(R.id.tv_version_info);
        check = itemView.findViewById(R.id.iv_check);
    }
}
