/*
 * Extends RecyclerView with empty-state handling and a header-aware adapter base. setAdapter moves
 * one data observer to the new adapter, and every change that can alter the item count runs
 * checkEmpty. checkEmpty counts items without the header, swaps the list and the empty view, and
 * calls the listener. Adapter2 puts the header at position 0, shifts later positions down by the
 * header count before calling subclass hooks, and routes item clicks to the HeaderCreator.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The cleaner's list: a RecyclerView that shows an empty view and tells a listener when its
 * adapter's data turns empty or not. {@link Adapter2} adds an optional header row above the items.
 */
public class RecyclerViewPlus extends RecyclerView {

    /**
     * Receives true when no item rows remain apart from the header.
     */
    public interface OnDataChangeListener {
        void onDataChanged(boolean isEmpty);
    }

    private View emptyView;
    private OnDataChangeListener onDataChangeListener;

    /**
     * Only changes that can alter the item count are handled; range changes and moves keep the
     * count, so they need no check.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public RecyclerViewPlus(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The observer is taken off the old adapter first, so a replaced adapter no longer drives
        // the empty view.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Checked at once, so the empty view matches the new adapter before any change arrives;
        // with a null adapter the check returns without changing visibility.
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Applies the current state right away if an adapter is already set.
        checkEmpty();
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.onDataChangeListener = listener;
    }

    private void checkEmpty() {
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // Only Adapter2 subtracts its header, so a list that holds just a header counts as empty:
        // one header and getItemCount 1 give 0, which is empty.
        int headers = adapter instanceof Adapter2 ? ((Adapter2) adapter).getHeaderCount() : 0;
        boolean empty = adapter.getItemCount() - headers <= 0;
        if (emptyView != null) {
            // The list hides itself while the empty view shows and comes back when rows arrive;
            // without an empty view, visibility is never changed.
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
        if (onDataChangeListener != null) {
            // Called on every check, not only when the state flips, so a listener can receive the
            // same value several times in a row.
            onDataChangeListener.onDataChanged(empty);
        }
    }

    /**
     * An adapter whose items come from {@link #getItemCount2()}, {@link #onCreateItemViewHolder} and
     * {@link #onBindItemViewHolder}, with the header of a {@link HeaderCreator} above them when one
     * is set. Adapters that override the RecyclerView methods themselves work as plain adapters.
     */
    public abstract static class Adapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Integer.MIN_VALUE keeps the header type apart from item type 0.
         */
        private static final int TYPE_HEADER = Integer.MIN_VALUE;

        private HeaderCreator headerCreator;

        public void setHeaderCreator(HeaderCreator headerCreator) {
            this.headerCreator = headerCreator;
            // Adding or removing the header shifts every position, so the whole list is rebound.
            notifyDataSetChanged();
        }

        public int getHeaderCount() {
            return headerCreator == null ? 0 : 1;
        }

        public int getItemCount2() {
            return 0;
        }

        @Override
        public int getItemCount() {
            // The header row is counted ahead of the items: with a header and 5 items,
            // RecyclerView sees 6.
            return getHeaderCount() + getItemCount2();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header while a creator is set; every item returns type 0, so item
            // rows share one type unless a subclass overrides this method.
            return position < getHeaderCount() ? TYPE_HEADER : 0;
        }

        @NonNull
        @Override
        public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A header-typed request with no creator falls through to onCreateItemViewHolder,
            // which throws by default.
            if (viewType == TYPE_HEADER && headerCreator != null) {
                return new BaseViewHolder2(headerCreator.createView(parent));
            }
            return onCreateItemViewHolder(parent, viewType);
        }

        protected BaseViewHolder2 onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Adapters with items must override this, because the default throws for every view
            // type.
            throw new IllegalStateException("no item view for type " + viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The header row is not bound; its view comes complete from the creator.
            if (position < getHeaderCount()) {
                return;
            }
            // Item hooks get positions with the header removed: with a header, adapter position 3
            // becomes item 2.
            final int itemPosition = position - getHeaderCount();
            if (headerCreator != null) {
                // Reads the holder's position at click time instead of capturing itemPosition, so
                // inserts or removals made after binding still report the clicked item correctly.
                holder.itemView.setOnClickListener(v -> {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        headerCreator.onItemClick(v, current - getHeaderCount());
                    }
                });
            }
            // The cast holds because onCreateViewHolder returns only BaseViewHolder2. The call
            // goes through the two-argument hook, so a subclass can override that hook and skip
            // onBindItemViewHolder.
            onBindViewHolder((BaseViewHolder2) holder, itemPosition);
        }

        protected void onBindViewHolder(BaseViewHolder2 holder, int position) {
            onBindItemViewHolder(holder, position);
        }

        /**
         * Empty by default, so an adapter that does not override it shows rows that are never
         * bound.
         */
        protected void onBindItemViewHolder(BaseViewHolder2 holder, int position) {
        }

        /**
         * A plain holder used for the header row and as the base type of item holders.
         */
        public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
            public BaseViewHolder2(@NonNull View itemView) {
                super(itemView);
            }
        }

        /** Makes the header row, and hears clicks on the item rows below it. */
        public abstract static class HeaderCreator {
            /**
             * Called from onCreateViewHolder each time RecyclerView needs a new header holder.
             */
            protected abstract View createView(ViewGroup parent);

            /**
             * Does nothing by default; the position passed in is an item position, not an adapter
             * position.
             */
            public void onItemClick(View itemView, int position) {
            }
        }
    }

    /** An {@link Adapter2} that shows a header row. */
    public abstract static class HeaderAdapter extends Adapter2 {
    }
}
