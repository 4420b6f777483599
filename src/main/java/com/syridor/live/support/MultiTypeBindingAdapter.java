/*
 * Adapts a list of items to data-binding rows, with one BindingItemBinder for each view type. The
 * binder registered for a view type supplies the layout id, fills the row and handles its clicks.
 * Binders must be registered before rows of their type are created.
 */
package com.syridor.live.support;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are data-binding layouts, one BindingItemBinder per view
 * type. An item names its view type through ViewTypeItem; other items take type 0.
 */
public class MultiTypeBindingAdapter<T> extends RecyclerView.Adapter<BindingViewHolder<T>> {

    /**
     * Keyed by view type; registering a second binder for the same type replaces the first.
     */
    private final SparseArray<BindingItemBinder<T, ? extends ViewDataBinding>> binders = new SparseArray<>();
    private final List<T> items = new ArrayList<>();

    public void registerBinder(int viewType, BindingItemBinder<T, ? extends ViewDataBinding> binder) {
        binders.put(viewType, binder);
    }

    /** Replaces the rows; null empties the list. */
    public void setData(List<T> data) {
        // Copies into the adapter's own list, so later changes to the caller's list do not reach
        // the rows.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // Returns the adapter's own list, not a copy.
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        // Any item that does not implement ViewTypeItem gets type 0, so a binder for 0 is needed
        // whenever such items are present.
        return item instanceof ViewTypeItem ? ((ViewTypeItem) item).getItemViewType() : 0;
    }

    @NonNull
    @Override
    public BindingViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BindingItemBinder<T, ? extends ViewDataBinding> binder = binders.get(viewType);
        if (binder == null) {
            // Fails at once, naming the type, rather than inflating a row with no layout.
            throw new IllegalStateException("no binder registered for view type " + viewType);
        }
        // attachToRoot is false because RecyclerView attaches the row itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                binder.getLayoutId(), parent, false);
        return new BindingViewHolder<>(binding);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder<T> holder, int position) {
        BindingItemBinder binder = binders.get(getItemViewType(position));
        T item = items.get(position);
        // Stored on the holder so the click handler reads whatever item was bound most recently,
        // not the one from the first bind.
        holder.item = item;
        binder.onBindItem(holder.binding, item, holder, position);
        // Applies the new values now, so the row is drawn with this item in the current frame and
        // not the next one.
        holder.binding.executePendingBindings();
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time, since rows may have moved since binding;
            // NO_POSITION means the row is being removed, and the click is dropped.
            int at = holder.getBindingAdapterPosition();
            if (at != RecyclerView.NO_POSITION) {
                binder.onItemClick(holder.binding, holder, holder.item, at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
