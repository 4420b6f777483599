/*
 * Holds the icon, name, size, version, version-info and check views of one app row, looked up once
 * by id when the holder is created.
 */
package com.ralrobex.ui.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.widget.RecyclerViewPlus;

class AppViewHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {
    ImageView icon;
    TextView name;
    TextView size;
    TextView version;
    TextView versionInfo;
    ImageView check;

    /**
     * If an id is missing from the inflated layout, its field stays null, since findViewById
     * returns null.
     */
    AppViewHolder(View convertView) {
        super(convertView);

        icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
        name = (TextView) convertView.findViewById(R.id.tv_app_name);
        size = (TextView) convertView.findViewById(R.id.tv_apk_size);
        version = (TextView) convertView.findViewById(R.id.tv_version_name);
        versionInfo = (TextView) convertView.findViewById(R.id.tv_version_info);
        check = (ImageView) convertView.findViewById(R.id.iv_check);
    }
}
