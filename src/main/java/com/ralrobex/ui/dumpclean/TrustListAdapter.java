/*
 * ListView adapter for a grouped list of ScanItems, where TITLE items are section headers and all
 * other items are removable entries. Headers show their name and a count kept in status. Entries
 * show a name, sometimes an icon, and a remove button. Tapping remove drops the entry from the
 * list and deletes its paths through FilterDao. It then decrements the matching cache,
 * residual-file or APK header, flags CleanDataManager to refresh the clean screen, and redraws.
 * The list is the caller's own instance, so the caller sees every removal.
 */
package com.ralrobex.ui.dumpclean;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.util.ToastUtils;
import com.os.libclean.FilterDao;
import com.os.libclean.ItemType;
import com.os.libclean.ScanItem;
import com.syridor.live.support.CleanDataManager;

import java.util.List;

public class TrustListAdapter extends BaseAdapter {

    private List<ScanItem> items;
    private Context context;
    private final int viewTypeCount = 2;    //getItemViewType 返回值的范围
    private final int titleViewType = 0;    //getItemViewType 的标题栏类型，为0或者1，并且 titleViewType != contentViewType
    private final int contentViewType = 1;  //getItemViewType 的内容行类型，为0或者1，并且 titleViewType != contentViewType

    TrustListAdapter(Context context, List<ScanItem> data) {
        this.context = context;
        items = data;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Two view types make ListView recycle header rows only into header rows, so a reused holder
     * always has the fields its layout filled in.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type == ItemType.TITLE ? titleViewType : contentViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScanItem item = (ScanItem) getItem(position);
        TrustViewHolder holder;

        if (convertView == null) {
            holder = new TrustViewHolder();

            // A title row is inflated with the title layout, every other row with the content layout.
            if (getItemViewType(position) == titleViewType) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_trust_title, null);
                holder.topTitleView = (TextView) convertView.findViewById(R.id.tv_top_title);
                holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_trust_content, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.moveButton = (CapsuleButton) convertView.findViewById(R.id.tv_move);
            }

            convertView.setTag(holder);
        } else {
            holder = (TrustViewHolder) convertView.getTag();
        }

        // Header and entry rows bind different holder fields, matching the layout chosen when the
        // row was inflated.
        if (item.type != ItemType.TITLE) {
            String title = item.name;
            holder.titleView.setText(title);
            holder.moveButton.setOnClickListener(createRemoveListener(item));
            // An icon is set only for non-APK entries with at least one path. Residual entries
            // always get the generic file icon, and other entries get it only when their first
            // path contains "/". In all remaining cases the image is left as is, so a recycled row
            // keeps its previous icon.
            if (item.paths != null && item.paths.size() > 0) {
                if (ItemType.APKFILE != item.type) {
                    if (ItemType.REMAIN == item.type) {
                        holder.iconView.setImageResource(R.drawable.other_file_icon_wdh);
                    } else {
                        if (item.paths.get(0).contains("/")) {
                            holder.iconView.setImageResource(R.drawable.other_file_icon_wdh);
                        }
                    }
                }
            }

        } else {
            holder.topTitleView.setText(item.name);
            // For header rows, status holds the number of entries under the header, and that
            // number is shown here.
            holder.countView.setText(String.valueOf(item.status));
        }


        return convertView;
    }

    /**
     * A new listener is made on each bind, capturing the row's current item.
     */
    private View.OnClickListener createRemoveListener(final ScanItem item) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item == null) return;
                // The entry is removed before its header is adjusted, and removal uses ScanItem's
                // equality.
                items.remove(item);
                FilterDao fd = new FilterDao(context);
                if (item.paths != null)
                    for (String path : item.paths) {
                        // Empty or null paths are skipped, so only real paths are deleted through
                        // FilterDao.
                        if (!TextUtils.isEmpty(path)) {
                            fd.delete(path);
                        }
                    }
                // The header for this entry's category is found by its localized name and TITLE
                // type. The loop breaks right after changing the list, which keeps the for-each
                // iterator from hitting a concurrent-modification error.
                if (ItemType.CACHE == item.type) {
                    for (ScanItem e : items) {
                        if (context.getString(R.string.cache).equals(e.name)
                                && ItemType.TITLE == e.type) {
                            // A header status of 1 means this was its last entry, so the header
                            // goes as well; otherwise, for example, 3 becomes 2.
                            if (e.status == 1) {
                                items.remove(e);
                            } else {
                                e.status = (e.status - 1);
                            }
                            break;
                        }
                    }
                }
                if (ItemType.REMAIN == item.type) {
                    for (ScanItem e : items) {
                        if (context.getString(R.string.residual_file).equals(e.name)
                                && ItemType.TITLE == e.type) {
                            if (e.status == 1) {
                                items.remove(e);
                            } else {
                                e.status = (e.status - 1);
                            }
                            break;
                        }
                    }
                }
                if (ItemType.APKFILE == item.type) {
                    for (ScanItem e : items) {
                        if (context.getString(R.string.mobile_clear_apk).equals(e.name)
                                && ItemType.TITLE == e.type) {
                            if (e.status == 1) {
                                items.remove(e);
                            } else {
                                e.status = (e.status - 1);
                            }
                            break;
                        }
                    }
                }
                // Flags the clean screen to refresh, then confirms with a toast and redraws the
                // list.
                CleanDataManager.getInstance().setRefreshCleanActivity(true);
                ToastUtils.showShortToastRes(v.getContext(), R.string.remove_success);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Only some fields are filled for each row type: header rows fill topTitleView and countView,
     * and entry rows fill iconView, titleView and moveButton.
     */
    private static class TrustViewHolder {
        ImageView iconView;
        TextView titleView;
        CapsuleButton moveButton;
        TextView topTitleView; // 顶部标题
        TextView countView;
    }

}
