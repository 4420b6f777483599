/*
 * Backs the notification list with its own copy of NotificationInfo entries and binds each row
 * through a view holder. Rows are recycled: getView reuses the holder stored on convertView, or
 * inflates a new row and attaches a new holder, and then bind fills the row from getItem. Each
 * bound row also carries its position as its plain tag. A click reads that position back, sends
 * the entry's PendingIntent and records the entry as last clicked, which the fragment reads on
 * resume. removeAt and clear change the copy and refresh the list.
 */
package com.ralrobex.ui.notifyclean;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.util.DateFormatUtil;

import java.util.ArrayList;

/**
 * 清理通知数据集适配器
 */

public class NotifyCleanAdapter extends BaseAdapter {
    /**
     * The adapter owns this list. setNotifications copies entries into it instead of keeping the
     * caller's list, so later changes to that list do not reach the adapter.
     */
    private ArrayList<NotificationInfo> notifications = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * 最后点击的条目
     */
    private NotificationInfo lastClicked;
    private View firstItemView;

    /**
     * 设置一组最新的通知数据集
     */
    public void setNotifications(ArrayList<NotificationInfo> notification) {
        // A null argument is ignored and the current rows stay. An empty list clears them.
        if (notification != null) {
            notifications.clear();
            notifications.addAll(notification);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置点击的最后的条目
     */
    public void setLastClicked(NotificationInfo notificationInfo) {
        // Set only after a PendingIntent was sent without error. The fragment clears it with null
        // on resume so each click leads to at most one tip dialog.
        lastClicked = notificationInfo;
    }

    /**
     * 移除第i个位置
     */
    public void removeAt(int pos) {
        // Out-of-range positions are ignored, so removeAt(0) on an empty list does nothing.
        if (pos >= 0 && pos < notifications.size()) {
            notifications.remove(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取点击的最后的一个
     */
    public NotificationInfo getLastClicked() {
        return lastClicked;
    }

    public NotifyCleanAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public NotificationInfo getItem(int position) {
        // Returns null outside the range. bind and the click handler both check for null, so a
        // position that has gone stale after removals is skipped.
        if (position >= 0 && position < notifications.size()) {
            return notifications.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id drops by one each time an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            firstItemView = convertView;
        }
        View rootView;
        NotifyItemViewHolder holder = null;
        if (convertView != null) {
            // 复用已有的条目
            Object tag = convertView.getTag(R.id.iv_clean);
            if (tag instanceof NotifyItemViewHolder) {
                holder = (NotifyItemViewHolder) tag;
            }
            rootView = convertView;
        } else {
            // 没有则创建新的并交给holder管理
            rootView = inflater.inflate(R.layout.list_item_clean_notification, parent, false);
            holder = new NotifyItemViewHolder(this, rootView);
            rootView.setTag(R.id.iv_clean, holder);
        }
        // A recycled view without a holder tag is returned as it is, unbound.
        if (holder != null) {
            //将初始化视图这件事交给holder继续
            holder.bind(position, getItem(position));
        }
        return rootView;
    }

    /**
     * 清空listite的数据
     */
    public void clear() {
        notifications.clear();
        notifyDataSetChanged();
    }


    /**
     * 管理单条条目视图
     */
    public static class NotifyItemViewHolder {
        public Context context;
        public NotifyCleanAdapter adapter;
        public View root;
        // 图标
        public ImageView icon;
        // 标题
        public TextView titleView;
        // 描述
        public TextView descView;
        // 通知时间
        public TextView timeView;

        public NotifyItemViewHolder(NotifyCleanAdapter parentAdapter, View root) {
            context = root.getContext();
            this.adapter = parentAdapter;
            this.root = root;
            icon = root.findViewById(R.id.ivIcon);
            titleView = root.findViewById(R.id.tvNotificationTitle);
            descView = root.findViewById(R.id.tvNotificationDesc);
            timeView = root.findViewById(R.id.tvNotificationTime);
        }

        /**
         * 根据数据绑定视图
         */
        public void bind(int position, final NotificationInfo notification) {
            if (notification == null) {
                return;
            }
            // 显示数据
            titleView.setText(notification.title);
            // Rows are recycled, so each branch here sets the visibility, image or time text
            // explicitly, and a row never keeps an earlier entry's values.
            if (!TextUtils.isEmpty(notification.text)) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(notification.text);
            } else {
                descView.setVisibility(View.GONE);
            }
            if (notification.icon != null) {
                icon.setImageBitmap(notification.icon);
            } else {
                icon.setImageResource(R.drawable.nc_notication_default_icon_shape);
            }
            // A postTime of 0 or less shows an empty time. Otherwise the time is formatted with
            // the pattern "HH:mm".
            if (notification.postTime > 0) {
                String tString = DateFormatUtil.format(notification.postTime, "HH:mm");
                timeView.setText(tString);
            } else {
                timeView.setText("");
            }
            //在根视图上设置监听器

            root.setTag(position);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取出之前放在上面的index位置
                    if (v.getTag() instanceof Integer) {
                        int index = (Integer) v.getTag();
                        NotificationInfo notification = adapter.getItem(index);
                        // If send throws, the error is only printed and lastClicked stays unset,
                        // so no tip dialog follows.
                        if (notification != null && notification.pendingIntent != null) {
                            try {
                                //点击通知
                                notification.pendingIntent.send();
                                adapter.setLastClicked(notification);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs on every click whose tag holds a position, whether or not an intent
                        // was sent.
                        NotifyCleanManager.getInstance().checkDailyReset();
                    }
                }
            });
        }
    }
}
