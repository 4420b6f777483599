package com.syridor.live.support;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanNavigator;
import com.ralrobex.ui.dumpclean.FunctionViewHolder;

/**
 * Rows of recommended cleaning features ({@link CommonFunctionItem}): icon, title and description;
 * a tap opens the feature through {@link CleanNavigator}, by the same feature types the result
 * page's recommend card uses.
 */
public class ItemViewBinder {
    private final Activity activity;

    public ItemViewBinder(Activity activity) {
        this.activity = activity;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FunctionViewHolder(inflater.inflate(R.layout.item_other_recommend, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
        final CommonFunctionItem item = (CommonFunctionItem) data;
        View root = holder.itemView;
        ((android.widget.TextView) root.findViewById(R.id.func_title)).setText(item.title);
        ((android.widget.TextView) root.findViewById(R.id.func_content)).setText(item.description);
        root.setOnClickListener(v -> open(item.type));
    }

    private void open(int type) {
        switch (type) {
            case 1: CleanNavigator.openNotifyClean(activity); break;
            case 2: CleanNavigator.openWechatClean(activity); break;
            case 3: CleanNavigator.openApkFiles(activity); break;
            case 4: CleanNavigator.openVideoClean(activity); break;
            case 5: CleanNavigator.openSilverDirect(activity); break;
            case 6: CleanNavigator.openPicClean(activity); break;
            case 7: CleanNavigator.openCpuCool(activity); break;
            case 8: CleanNavigator.openPowerSaving(activity); break;
            case 9: CleanNavigator.openQqClean(activity); break;
            case 10: CleanNavigator.openVirusClean(activity); break;
            case 11: CleanNavigator.openSpeedup(activity); break;
            default: break;
        }
    }
}
