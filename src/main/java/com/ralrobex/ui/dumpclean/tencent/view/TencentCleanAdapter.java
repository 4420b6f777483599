/*
 * Feeds a RecyclerViewPlus list of cache items. Before scanning, the rows are the flat CacheItem
 * list, all drawn with the scanning layout. After scanning, buildItems rebuilds the rows into a
 * suggested section (title, items, then a SuggestGroup button row) and a user-handled section
 * (title, items). The title and group objects are reused across rebuilds. onBindViewHolder pairs
 * each holder class with a row class and hands the work to an ItemBinder.
 */
package com.ralrobex.ui.dumpclean.tencent.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.widget.LoadingAnimImageView;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.syridor.live.support.CacheItem;
import com.syridor.live.support.CacheList;
import com.syridor.live.support.CleanItemBinder;
import com.syridor.live.support.CleanTaskController;
import com.syridor.live.support.ItemBinder;
import com.syridor.live.support.RecyclerClickListener;
import com.syridor.live.support.ScanningItemBinder;
import com.syridor.live.support.SuggestButtonBinder;
import com.syridor.live.support.SuggestGroup;
import com.syridor.live.support.TencentJunkItemBinder;
import com.syridor.live.support.TitleBinder;
import com.syridor.live.support.TitleItem;

import java.util.ArrayList;
import java.util.List;

public class TencentCleanAdapter extends RecyclerViewPlus.Adapter2 {

    /**
     * Row list that mixes TitleItem, CacheItem and SuggestGroup objects; getItemViewType and
     * onBindViewHolder look at each row's class.
     */
    private List<Object> items = new ArrayList<>();
    private CleanTaskController presenter;
    private Context context;
    private CacheList content;
    private RecyclerClickListener clickListener;
    private SuggestGroup suggestGroup;
    private TitleItem suggestTitle;
    private TitleItem userDealTitle;

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_SUGGEST = 2;
    public static final int TYPE_SUGGEST_BUTTON = 3;
    public static final int TYPE_USER_CLEAN = 4;

    /**
     * Rows are built at once. The click listener is read only when binders are created, so
     * setClickListener must run before rows are bound for the listener to reach them.
     */
    TencentCleanAdapter(
            CleanTaskController presenter,
            CacheList content,
            Context context) {
        this.presenter = presenter;
        this.content = content;
        this.context = context;
        buildItems(content);
    }

    private void buildItems(CacheList content) {
        // If there is no presenter or no content, the previous rows are left as they are rather
        // than cleared.
        if (presenter == null || content == null || content.getItems() == null) return;
        items.clear();
        if (!presenter.isScanned()) {
            // Before scanning, every item goes in unchanged, null entries included; a null row
            // matches no binder and stays unbound.
            items.addAll(content.getItems());
        } else {
            // After scanning, split items into a suggested section (view type 1) and a user-handled section (view type 2)
            int position = 0;
            List<CacheItem> suggest = new ArrayList<>();
            List<CacheItem> userDeal = new ArrayList<>();
            for (CacheItem item : content.getItems()) {
                if (item != null && item.getViewType() == 1) {
                    suggest.add(item);
                } else if (item != null && item.getViewType() == 2) {
                    userDeal.add(item);
                }
            }

            if (suggest.size() > 0) {
                if (suggestTitle == null) {
                    suggestTitle = new TitleItem(context.getString(R.string.tencent_clean_suggest));
                }
                items.add(suggestTitle);

                for (CacheItem item : suggest) {
                    if (item != null) {
                        item.setPosition(position);
                        items.add(item);
                    }
                    position++;
                }
                // The group is made once and then given each rebuild's suggested list; its button
                // row is added only when hasItems reports true.
                if (suggestGroup == null) {
                    suggestGroup = new SuggestGroup(suggest);
                }
                suggestGroup.update(suggest);
                if (suggestGroup.hasItems()) {
                    items.add(suggestGroup);
                }
            }

            if (userDeal.size() > 0) {
                if (userDealTitle == null) {
                    userDealTitle = new TitleItem(context.getString(R.string.tencent_clean_user_deal_with));
                }
                items.add(userDealTitle);

                for (CacheItem item : userDeal) {
                    if (item != null) {
                        item.setPosition(position);
                        items.add(item);
                    }
                    position++;
                }
            }
        }
    }

    public void refresh() {
        // Rebuilds from the same CacheList given at construction; the caller still has to notify
        // the RecyclerView of the change.
        buildItems(content);
    }

    public Object getItem(int position) {
        // Returns null for positions past the end of the rows.
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public BaseViewHolder2 onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // View type 0 and any value not matched here get the scanning layout.
        if (viewType == TYPE_TITLE) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_tencent_clean_adapter_title, parent, false);
            return new TitleHolder(v);
        } else if (viewType == TYPE_SUGGEST) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_tencent_clean_adapter_suggest, parent, false);
            return new TencentCleanAdapter.SuggestHolder(v);
        } else if (viewType == TYPE_USER_CLEAN) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_tencent_clean_adapter_user_clean, parent, false);
            return new CleanItemHolder(v);
        } else if (viewType == TYPE_SUGGEST_BUTTON) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_tencent_clean_adapter_suggest_btn, parent, false);
            return new SuggestButtonHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.wechat_scanning, parent, false);
            return new TencentCleanAdapter.ScanningHolder(v);
        }
    }

    public SuggestGroup getSuggestGroup() {
        return suggestGroup;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are handled by the base adapter; the position is then shifted so it indexes
        // into items.
        if (position < getHeaderCount()) {
            return super.getItemViewType(position);
        }
        position -= getHeaderCount();
        // Before scanning every row reports type 0, which selects the scanning holder.
        if (presenter == null || !presenter.isScanned()) {
            return 0;
        }
        Object data = items.get(position);
        if (data instanceof TitleItem) {
            return TYPE_TITLE;
        } else if (data instanceof SuggestGroup) {
            return TYPE_SUGGEST_BUTTON;
        } else if (data instanceof CacheItem) {
            // Any CacheItem view type other than 2 is drawn as a suggested item.
            if (((CacheItem) data).getViewType() == 2) {
                return TYPE_USER_CLEAN;
            } else {
                return TYPE_SUGGEST;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount2() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 h, final int position) {
        // Positions outside the row list are ignored.
        if (h == null || items == null || items.size() <= position) return;
        final Object o = items.get(position);

        ItemBinder binder = null;
        // The scanning binder is used only while the presenter has not yet scanned, so a scanning
        // holder bound after the scan gets no binder.
        if (h instanceof ScanningHolder && !presenter.isScanned() && o instanceof CacheItem) {
            binder = new ScanningItemBinder((ScanningHolder) h, (CacheItem) o);
        } else if (h instanceof TitleHolder && o instanceof TitleItem) {
            binder = new TitleBinder((TitleHolder) h, (TitleItem) o);
        } else if (h instanceof TencentCleanAdapter.SuggestHolder && o instanceof CacheItem) {
            // The suggested binder also gets the shared SuggestGroup and this adapter, so it can
            // work with the group button row.
            binder = new TencentJunkItemBinder(context, suggestGroup, this, (TencentCleanAdapter.SuggestHolder) h, (CacheItem) o);
        } else if (h instanceof SuggestButtonHolder && o instanceof SuggestGroup) {
            // The adapter row index is passed here, not the section position that buildItems set
            // on the item.
            binder = new SuggestButtonBinder(clickListener, position, (SuggestButtonHolder) h, (SuggestGroup) o);
        } else if (h instanceof CleanItemHolder && o instanceof CacheItem) {
            binder = new CleanItemBinder(clickListener, position, (CleanItemHolder) h, (CacheItem) o);
        }

        if (binder != null) {
            binder.bind();
        }
    }

    void setClickListener(RecyclerClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Holder for section titles. Like the other holders it is an inner class, so each instance
     * keeps a reference to its adapter.
     */
    public class TitleHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {

        public TextView titleText;

        public TitleHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title_tencenet_clean);
        }
    }

    /**
     * Holder for rows drawn before scanning ends, with an icon, a name and a loading animation.
     */
    public class ScanningHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {

        public ImageView icon;
        public TextView nameText;
        public LoadingAnimImageView progressIcon;
        public ScanningHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.iv_scanning_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_scanning_name);
            progressIcon = (LoadingAnimImageView)itemView.findViewById(R.id.junk_sort_item_apk_progress);
        }
    }

    /**
     * Holder for suggested items, with check, cleaning and completion icons plus a size text.
     */
    public class SuggestHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {

        public TextView nameText;
        public ImageView checkIcon;
        public ImageView completeIcon;
        public ImageView cleaningIcon;
        public ImageView icon;
        public TextView sizeText;

        public SuggestHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.iv_scanning_icon);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            completeIcon = (ImageView) itemView.findViewById(R.id.iv_cleaning_complete);
            cleaningIcon = (ImageView) itemView.findViewById(R.id.iv_cleaning);
            nameText = (TextView) itemView.findViewById(R.id.tv_scanning_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_clean_size);
        }
    }

    /**
     * Holder for the single button row that follows the suggested items.
     */
    public class SuggestButtonHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {

        public TextView button;
        public SuggestButtonHolder(View itemView) {
            super(itemView);
            this.button = (TextView) itemView.findViewById(R.id.tv_suggest_clean_btn);
        }
    }

    /**
     * Holder for user-handled items, with a size text and a go icon.
     */
    public class CleanItemHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {

        public TextView nameText;
        public ImageView goIcon;
        public ImageView icon;
        public TextView sizeText;

        public CleanItemHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.iv_scanning_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_scanning_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_clean_size);
            goIcon = (ImageView) itemView.findViewById(R.id.cb_go_to_clear);
        }
    }
}
