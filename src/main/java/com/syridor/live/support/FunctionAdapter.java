/*
 * Feeds a grid of tiles from a list kept sorted by sortIndex. Each bind sets the icon and title,
 * may re-read the cached junk size into wechatTip, and attaches a click that starts the tile's
 * activity. Other code uses the static flags to ask for that re-read: any set flag, or having no
 * tip yet, makes the next bind query CacheScanner2. That bind then clears the flag it served.
 * setDisplayEnabled redraws every tile, so the figure appears or disappears at once.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The function tiles of the cleaner's home (speed-up, virus scan, WeChat clean, picture clean):
 * icon and title, ordered by their sort index; a tap opens the tile's screen with its action.
 * While display is enabled, the WeChat tile shows the WeChat junk size under its title.
 */
public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.TileHolder> {

    /**
     * Set when the junk figures changed; the next bind reads them again.
     */
    public static boolean needsRefresh = false;
    /**
     * Set by a refresh event; the next binds of the first and second tile rows read their figures
     * again.
     */
    public static boolean refreshFlag = false;
    /**
     * Only binds at position 2 or higher clear refreshFlagSecond; only binds at positions 0 and 1
     * clear refreshFlag.
     */
    public static boolean refreshFlagSecond = false;

    /**
     * One tile: icon, title, the screen it opens with its intent action (may be null) and its
     * statistics key.
     */
    public static class FunctionItem {
        public final int iconRes;
        public final String title;
        public final Class<?> activityClass;
        public final String action;
        public final String statKey;
        /**
         * Defaults to 0. setItems sorts on it, so set it before the list is passed in.
         */
        public int sortIndex;

        public FunctionItem(int iconRes, String title, Class<?> activityClass, String action, String statKey) {
            this.iconRes = iconRes;
            this.title = title;
            this.activityClass = activityClass;
            this.action = action;
            this.statKey = statKey;
        }

        public FunctionItem setSortIndex(int sortIndex) {
            this.sortIndex = sortIndex;
            return this;
        }
    }

    private final Activity activity;
    private final List<FunctionItem> items = new ArrayList<>();
    private boolean displayEnabled = true;
    private boolean paused;
    private String wechatTip;

    public FunctionAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the tiles; they are shown by ascending sort index (equal indices keep their order).
     */
    public void setItems(List<FunctionItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Collections.sort is stable. For example, tiles A, B and C with indices 2, 0 and 2 are
        // shown as B, A, C.
        Collections.sort(items, (a, b) -> Integer.compare(a.sortIndex, b.sortIndex));
    }

    public List<FunctionItem> getItems() {
        return items;
    }

    /**
     * Whether the tiles show their figures; off while the junk scan runs or its result is shown.
     */
    public void setDisplayEnabled(boolean enabled) {
        // Only an actual change redraws the grid.
        if (displayEnabled != enabled) {
            displayEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public void pause() {
        paused = true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_clean_grid_func_item, parent, false);
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        paused = false;
        final FunctionItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);
        // The tip is shared by all tiles. For example, with refreshFlag set, the bind at position
        // 0 reads the tip and clears both refreshFlag and needsRefresh. refreshFlagSecond stays
        // set, so the bind at position 2 reads the tip once more.
        if (needsRefresh || refreshFlag || refreshFlagSecond || wechatTip == null) {
            wechatTip = readWechatTip();
            needsRefresh = false;
            if (position < 2) {
                refreshFlag = false;
            } else {
                refreshFlagSecond = false;
            }
        }
        // Only the tile whose statKey is "wechatClean" shows the tip, and only while display is
        // enabled. Every other tile gets "", which hides the score view.
        String tip = "wechatClean".equals(item.statKey) && displayEnabled ? wechatTip : "";
        holder.score.setText(tip);
        holder.score.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        // The listener captures the item bound now. A recycled holder gets a new listener on each
        // bind.
        holder.itemView.setOnClickListener(v -> open(item));
    }

    /**
     * Returns "" when the scanner has no cached data or the size is 0 or less, which hides the
     * figure. Otherwise returns FileSizeFormatter's short form of the size.
     */
    private String readWechatTip() {
        CacheScanner2 scanner = CacheScanner2.getInstance();
        if (!scanner.hasCachedData()) {
            return "";
        }
        long size = scanner.getWechatJunkSize();
        return size > 0 ? FileSizeFormatter.formatSizeShort(size) : "";
    }

    private void open(FunctionItem item) {
        // Nothing opens once the activity is finishing, or when the tile has no activity class.
        if (activity == null || activity.isFinishing() || item.activityClass == null) {
            return;
        }
        Intent intent = new Intent(activity, item.activityClass);
        // With a null or empty action, the intent carries only its target component.
        if (!TextUtils.isEmpty(item.action)) {
            intent.setAction(item.action);
        }
        activity.startActivity(intent);
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView score;

        TileHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.gridFuncIcon);
            title = itemView.findViewById(R.id.gridFuncText);
            score = itemView.findViewById(R.id.tv_score);
        }
    }
}
