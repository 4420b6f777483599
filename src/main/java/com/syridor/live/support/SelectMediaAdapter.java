/*
 * data is the one list behind the RecyclerView. In fixed mode, setMediaList builds empty copies of
 * the template slots, and picks, removals and trims change those items in place; the gallery mode
 * appends and deletes items instead. currentIndex and selectedPosition are public and move with
 * every change, and every pick or removal ends by calling onItemSelected. A tap on a row either
 * retargets an empty slot or passes a filled one to onShotClick. In fixed mode setMediaList must
 * come before any pick, because with no slots every addItem reports a full tray.
 */
package com.syridor.live.support;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syridor.ve.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tray's slots. Template type 1 has a fixed slot per template media (setMediaList);
 * a pick fills the slot at currentIndex and moves on to the next empty one, and the tray is ready
 * when every slot is filled. Any other type (the plain gallery, 9999) has a growing list of up to
 * mediaCount picks (-1: no limit), ready once it holds one. Removing a pick tells the host
 * through AdapterLifeCycle.onItemAdded(path); a full tray tells it through onTipsChanged.
 */
public class SelectMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemActionListener {
        void onShotClick(int position);

        void onItemSelected(int index);
    }

    private final int templateType;
    private final int mediaCount;
    private final List<MediaItem> data = new ArrayList<>();
    private OnItemActionListener itemActionListener;
    private AdapterLifeCycle adapterLifeCycle;
    /**
     * Gates the delete tap and is passed to each bound row.
     */
    private boolean editable = true;
    /** The slot last filled, -1 before any pick. */
    public int selectedPosition = -1;
    /** The slot the next pick goes to. */
    public int currentIndex = 0;

    public SelectMediaAdapter(int templateType, int mediaCount) {
        this.templateType = templateType;
        this.mediaCount = mediaCount;
    }

    private boolean fixedSlots() {
        return templateType == 1;
    }

    public void setItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setAdapterLifeCycle(AdapterLifeCycle lifeCycle) {
        this.adapterLifeCycle = lifeCycle;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /** Fixed slots: one empty slot per template media. */
    public void setMediaList(List<MediaItem> items) {
        data.clear();
        for (MediaItem template : items) {
            // Only the image flag and the load result carry over. The slot starts with no path, so
            // it counts as empty.
            MediaItem slot = new MediaItem();
            slot.setImage(template.isImage());
            slot.setLoadResult(template.getLoadResult());
            data.add(slot);
        }
        currentIndex = 0;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** Slots the template needs (type 1); 0 for the plain gallery. */
    public int getSelectedCount() {
        // Example: a template with 4 media gives 4, however many of its slots are filled.
        return fixedSlots() ? data.size() : 0;
    }

    /** Type 1: every slot, filled or not, in order. Otherwise the picks. */
    public List<MediaItem> getSelectedList() {
        // Returns the live list, not a copy, so changes made through it skip the adapter's notify
        // calls.
        return data;
    }

    /** Picks held (filled slots). */
    public int getDataSize() {
        // Counts items with a non-empty path, so in fixed mode this is the number of filled slots.
        int count = 0;
        for (MediaItem item : data) {
            if (!TextUtils.isEmpty(item.getPath())) {
                count++;
            }
        }
        return count;
    }

    public boolean isReady() {
        if (data.isEmpty()) {
            return false;
        }
        // Example: 3 slots with 2 filled give false, while a gallery holding one pick gives true.
        return !fixedSlots() || getDataSize() == data.size();
    }

    public MediaItem getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public int indexOf(String path) {
        for (int i = 0; i < data.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null path matches the first empty
            // slot.
            if (TextUtils.equals(path, data.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a pick. In the plain gallery a pick already held (isSelected) is taken out again and
     * false returned. Returns true when the pick went in; false, with a tip, when the tray is full.
     */
    public boolean addItem(String path, long duration, boolean isImage, boolean isSelected) {
        if (fixedSlots()) {
            // currentIndex reaches data.size() when nextEmpty finds no empty slot, and that is how
            // a full tray shows up here.
            if (currentIndex < 0 || currentIndex >= data.size()) {
                notifyTips("素材已选满，可点击已选素材删除后替换");
                return false;
            }
            MediaItem slot = data.get(currentIndex);
            slot.setPath(path);
            slot.setDuration(duration);
            slot.setImage(isImage);
            slot.setSelected(true);
            selectedPosition = currentIndex;
            // Example: with 3 slots and slot 1 filled, a pick into slot 0 moves currentIndex to 2.
            // A pick into slot 2 then finds nothing empty and gives 3, which means full.
            currentIndex = nextEmpty(currentIndex);
            notifyDataSetChanged();
            onSelected(selectedPosition);
            return true;
        }
        int held = indexOf(path);
        // The pick toggles off only when the caller flags it as selected and the path is held.
        // Otherwise the path is added.
        if (isSelected && held >= 0) {
            removeAt(held);
            return false;
        }
        // A mediaCount of 0 or below means no limit. With mediaCount 3, a fourth pick is refused
        // with the tip.
        if (mediaCount > 0 && data.size() >= mediaCount) {
            notifyTips("最多只能选择" + mediaCount + "个素材");
            return false;
        }
        MediaItem item = new MediaItem();
        item.setPath(path);
        item.setDuration(duration);
        item.setImage(isImage);
        item.setSelected(true);
        data.add(item);
        selectedPosition = data.size() - 1;
        currentIndex = data.size();
        notifyItemInserted(selectedPosition);
        onSelected(selectedPosition);
        return true;
    }

    /** The first empty slot after from, else the first empty one, else data.size() (full). */
    private int nextEmpty(int from) {
        for (int i = from + 1; i < data.size(); i++) {
            if (TextUtils.isEmpty(data.get(i).getPath())) {
                return i;
            }
        }
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.isEmpty(data.get(i).getPath())) {
                return i;
            }
        }
        return data.size();
    }

    private void notifyTips(String tips) {
        if (adapterLifeCycle != null) {
            adapterLifeCycle.onTipsChanged(tips);
        }
    }

    private void onSelected(int index) {
        if (itemActionListener != null) {
            itemActionListener.onItemSelected(index);
        }
    }

    private void removeAt(int position) {
        MediaItem item = data.get(position);
        String path = item.getPath();
        // The path is read first so the host can be told which media was freed. A fixed slot is
        // then cleared in place and becomes the next pick's target, while a gallery pick is
        // removed and the list shrinks.
        if (fixedSlots()) {
            item.setPath(null);
            item.setSelected(false);
            item.setMute(false);
            item.setStartTime(0);
            currentIndex = position;
            notifyDataSetChanged();
        } else {
            data.remove(position);
            currentIndex = data.size();
            notifyDataSetChanged();
        }
        if (selectedPosition >= data.size()) {
            selectedPosition = data.size() - 1;
        }
        if (adapterLifeCycle != null) {
            adapterLifeCycle.onItemAdded(path);
        }
        // The listener hears removals too, with the position that was removed.
        onSelected(position);
    }

    /** A trimmed video replaces the media of slot index. */
    public void setPoint(int index, String path, boolean mute, float startTime) {
        // getItem returns null outside 0..size-1, so such an index does nothing. The selected flag
        // and currentIndex stay as they were.
        MediaItem item = getItem(index);
        if (item == null) {
            return;
        }
        item.setPath(path);
        item.setMute(mute);
        item.setStartTime(startTime);
        notifyItemChanged(index);
    }

    public void setCurrentIndex(int index) {
        // Any value is taken as given. One outside the slots makes the next fixed-mode addItem
        // report a full tray.
        currentIndex = index;
        notifyDataSetChanged();
    }

    public void clearAll() {
        // Walks backwards so that gallery removals do not shift the indices still to visit. Each
        // removal also notifies the host and the listener.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(data.get(i).getPath())) {
                removeAt(i);
            }
        }
    }

    public void reset() {
        clearAll();
        // clearAll leaves both indices wherever the last removal put them, so these lines restore
        // the starting state.
        currentIndex = 0;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A host-supplied holder is used as it is. onBindViewHolder binds only MenuItemViewHolder
        // rows, so any other holder gets no data or click handling from this adapter.
        if (adapterLifeCycle != null) {
            return adapterLifeCycle.onCreateViewHolder(parent, viewType, fixedSlots());
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_menu_item_layout, parent, false);
        return new MenuItemViewHolder(templateType, itemView, fixedSlots());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof MenuItemViewHolder)) {
            return;
        }
        MenuItemViewHolder h = (MenuItemViewHolder) holder;
        h.bind(data.get(position), position, fixedSlots() && position == currentIndex, editable);
        h.deleteView.setOnClickListener(v -> {
            // The position is read at tap time because rows may have moved since binding.
            // NO_POSITION means the row is no longer in the adapter's current layout.
            int pos = h.getAdapterPosition();
            if (editable && pos != RecyclerView.NO_POSITION) {
                removeAt(pos);
            }
        });
        h.itemView.setOnClickListener(v -> {
            int pos = h.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (TextUtils.isEmpty(data.get(pos).getPath())) {
                // An empty slot becomes the one the next pick goes to.
                setCurrentIndex(pos);
            } else if (itemActionListener != null) {
                itemActionListener.onShotClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
