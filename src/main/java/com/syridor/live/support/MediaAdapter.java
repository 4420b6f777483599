/*
 * Binds a list of MediaEntity to grid cells and keeps the selection as a set of original paths, so
 * marks survive rebinding and list changes. The host listener decides each selection: select
 * passes the path, duration, kind and current mark to seekTo, adds or drops the path according to
 * the answer, then rebinds all cells. onBindViewHolder asks queryState for the number to show. The
 * page-list helpers work on the groups passed in, not on this adapter's own list, and getItemPoint
 * turns a flat place into grid coordinates.
 */
package com.syridor.live.support;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.media.ui.MediaFragment;
import com.syridor.ve.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The grid of one media page (layout mimo_item_media per cell). Tapping a photo opens its preview
 * through the listener's onItemChanged; tapping a video, or a cell's select mark, asks the host to
 * take it (seekTo) and marks it when the host accepted. A marked cell shows its place in the tray
 * (queryState). Page lists ("groups") are the pages as loaded, in order.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView selectView;
        final TextView durationView;

        MediaViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.media_item_image);
            selectView = itemView.findViewById(R.id.media_item_select);
            durationView = itemView.findViewById(R.id.media_item_duration);
        }

        public View getSelectView() {
            return selectView;
        }
    }

    /**
     * Compared with 2 in onBindViewHolder to hide the select marks.
     */
    private final int templateType;
    /**
     * Owned here; getData and getMediaEntities return this live list, so a caller that changes it
     * must also notify the adapter.
     */
    private final List<MediaEntity> data = new ArrayList<>();
    /**
     * Keyed by original path rather than by position, so inserting at 0 or appending a page
     * doesn't shift the marks.
     */
    private final Set<String> selectedPaths = new HashSet<>();
    private MediaEventListener mediaEventListener;

    public MediaAdapter(int templateType, List<? extends MediaEntity> mediaEntities) {
        this.templateType = templateType;
        if (mediaEntities != null) {
            data.addAll(mediaEntities);
        }
    }

    public void setMediaEventListener(MediaEventListener listener) {
        this.mediaEventListener = listener;
    }

    public List<MediaEntity> getMediaEntities() {
        return data;
    }

    public List<MediaEntity> getData() {
        return data;
    }

    public void setMediaEntities(List<MediaEntity> list) {
        // When the adapter's own list is passed back, the clear is skipped, because it would empty
        // that list before addAll copied it.
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void addMedia(List<? extends MediaEntity> page) {
        int start = data.size();
        // page must not be null. The new rows are announced as a range after the old end: 30 rows
        // plus a page of 30 inserts positions 30 to 59.
        data.addAll(page);
        notifyItemRangeInserted(start, page.size());
    }

    /** The first entity of the pages whose original path is path, or null. */
    public MediaEntity findByPath(List<List<MediaEntity>> groups, String path) {
        for (List<MediaEntity> group : groups) {
            for (MediaEntity entity : group) {
                // TextUtils.equals treats two nulls as equal, so a null path matches the first
                // entity that has no path.
                if (TextUtils.equals(entity.getOriginalPath(), path)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /** The entity's place counted across the pages, or -1. */
    public int findPosition(List<List<MediaEntity>> groups, MediaEntity target) {
        int index = 0;
        for (List<MediaEntity> group : groups) {
            for (MediaEntity entity : group) {
                // A null target never matches, yet the loop still walks every entity before
                // returning -1.
                if (target != null && TextUtils.equals(entity.getOriginalPath(), target.getOriginalPath())) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /** The entity's cell as (column, row) of the grid; (-1, -1) when it is not there. */
    public Point getItemPoint(List<List<MediaEntity>> groups, MediaEntity entity) {
        int position = findPosition(groups, entity);
        if (position < 0) {
            return new Point(-1, -1);
        }
        // x is the column and y is the row. If SPAN_COUNT were 4, position 9 would give column 1,
        // row 2.
        return new Point(position % MediaFragment.SPAN_COUNT, position / MediaFragment.SPAN_COUNT);
    }

    /** Pops the select mark of a cell view in (selected) or out. A null view is skipped. */
    public void animateSelect(View itemView, int x, int y, boolean selected) {
        if (itemView == null) {
            return;
        }
        View mark = itemView.findViewById(R.id.media_item_select);
        if (mark == null) {
            return;
        }
        // Scales around the mark's centre, from 60% to full size when selected and from full size
        // to 60% when not. Without fillAfter, the view returns to its size once the 150 ms are
        // over.
        ScaleAnimation animation = selected
                ? new ScaleAnimation(0.6f, 1f, 0.6f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
                : new ScaleAnimation(1f, 0.6f, 1f, 0.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        mark.startAnimation(animation);
    }

    public void unselect(String path) {
        // Rebinds only when the path was actually marked.
        if (path != null && selectedPaths.remove(path)) {
            notifyDataSetChanged();
        }
    }

    /** Puts a newly saved capture first unless it is listed already; true when inserted. */
    public boolean insertIfNeeded(MediaEntity entity) {
        // Compares by original path, the same key the selection set uses.
        for (MediaEntity e : data) {
            if (TextUtils.equals(e.getOriginalPath(), entity.getOriginalPath())) {
                return false;
            }
        }
        data.add(0, entity);
        notifyItemInserted(0);
        return true;
    }

    /** Asks the host to take the entity at position (as a tap on its mark would). */
    public void updateItem(MediaEventListener listener, MediaEntity entity, int position, boolean selected) {
        updateMediaEntity(listener, entity, position, selected);
    }

    public void updateMediaEntity(MediaEventListener listener, MediaEntity entity, int position, boolean selected) {
        if (listener == null || entity == null) {
            return;
        }
        // A true selected argument overrides the stored mark, so seekTo is told the entity is
        // already taken even if it isn't marked here.
        select(listener, entity, selected || selectedPaths.contains(entity.getOriginalPath()));
        // An out-of-range position falls back to a full refresh; select has already called
        // notifyDataSetChanged in any case.
        if (position >= 0 && position < data.size()) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    private void select(MediaEventListener listener, MediaEntity entity, boolean wasSelected) {
        String path = entity.getOriginalPath();
        boolean taken = listener.seekTo(path, entity.getDuration(), entity.isImage(), wasSelected);
        if (taken) {
            selectedPaths.add(path);
        } else if (wasSelected) {
            selectedPaths.remove(path);
        }
        // A full refresh is needed because the tray numbers from queryState can change on every
        // other marked cell.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mimo_item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        MediaEntity entity = data.get(position);
        // Glide loads by path string, and the cell's previous request is replaced when the view is
        // rebound.
        Glide.with(holder.imageView).load(entity.getOriginalPath()).into(holder.imageView);
        if (entity.isImage()) {
            holder.durationView.setVisibility(View.GONE);
        } else {
            // Duration is taken as milliseconds: 75500 gives 75 s, shown as "01:15". Minutes are
            // not capped, so 6000000 shows "100:00".
            long seconds = entity.getDuration() / 1000;
            holder.durationView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            holder.durationView.setVisibility(View.VISIBLE);
        }
        boolean selected = selectedPaths.contains(entity.getOriginalPath());
        // queryState is 0-based and is shown as index + 1. A negative answer leaves the mark empty
        // but still selected.
        int index = selected && mediaEventListener != null ? mediaEventListener.queryState(entity.getOriginalPath()) : -1;
        holder.selectView.setSelected(selected);
        holder.selectView.setText(selected && index >= 0 ? String.valueOf(index + 1) : "");
        // Template type 2 takes one media at once and shows no marks.
        holder.selectView.setVisibility(templateType == 2 ? View.GONE : View.VISIBLE);
        holder.selectView.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind, so inserts above the cell
            // don't make it act on the wrong entity.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mediaEventListener != null) {
                MediaEntity e = data.get(pos);
                select(mediaEventListener, e, selectedPaths.contains(e.getOriginalPath()));
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || mediaEventListener == null) {
                return;
            }
            MediaEntity e = data.get(pos);
            if (e.isImage()) {
                mediaEventListener.onItemChanged(e, pos);
            } else {
                select(mediaEventListener, e, selectedPaths.contains(e.getOriginalPath()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
