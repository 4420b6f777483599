/*
 * Shows the picture entries of a junk file type's "SinglePathsPicScan" item as a grid of rows with
 * three pictures each, and tracks which pictures are ticked. Each entry's complete flag holds its
 * selection, and the adapter keeps a running count and byte total beside the flags. selectAll, the
 * tick-box clicks and removeItems update that count and total. Tapping a tick box toggles the
 * entry and calls the OnChangeListener, while tapping a picture frame opens a detail screen for
 * that file. removeItems drops the given entries and subtracts their count and size from the file
 * type.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.pic.PicsDetailActivity;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.ralrobex.util.ActivityUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PicDetailAdapter extends RecyclerViewPlus.Adapter2 implements View.OnClickListener {

    private Activity activity;
    private List<CacheMetadata> items;
    /**
     * Number of ticked entries, kept in step with the complete flags by selectAll and onClick;
     * removeItems sets it back to zero.
     */
    private int selectedCount;
    /**
     * Sum of the size fields of the ticked entries.
     */
    private long selectedSize;
    /**
     * Optional; called only from tick-box clicks, not from selectAll or removeItems.
     */
    private OnChangeListener listener;
    private JunkFileType fileType;

    public interface OnChangeListener {
        void onChange();
    }

    public PicDetailAdapter(Activity activity, JunkFileType fileType) {
        this.activity = activity;
        this.fileType = fileType;
        if (fileType != null) {
            // Only the "SinglePathsPicScan" item is shown; if it or fileType is missing, items
            // stays null and the list methods treat the adapter as empty.
            final CleanFileItem file = this.fileType.getFileItem("SinglePathsPicScan");
            if (file != null) {
                items = file.getItems();
            }
        }
        selectedCount = 0;
        selectedSize = 0;
        if (items == null) {
            return;
        }
        // Clearing every flag makes the stored selection match the zero counters set above; null
        // entries are skipped here and wherever the list is walked.
        for (CacheMetadata p : items) {
            if (p != null) {
                p.complete = false;
            }
        }
    }

    /**
     * Frames get this listener to open the detail screen, while tick boxes use this adapter's
     * onClick, so the two taps on one slot do different things.
     */
    private View.OnClickListener createClickListener() {
        return this::openDetail;
    }

    private void openDetail(View v) {
        if (v != null) {
            final Object object = v.getTag(R.id.item_index);
            if (object != null && object instanceof CacheMetadata) {
                final String path = ((CacheMetadata) object).filePath;
                final File file = new File(path);
                // Nothing opens for an entry whose file no longer exists on disk.
                if (!TextUtils.isEmpty(path) && file.exists()) {
                    final Intent intent = new Intent(v.getContext(), PicsDetailActivity.class);
                    intent.putExtra("extra_path", path);
                    if(fileType != null){
                        intent.putExtra(" extra_file_name", fileType.getFileName());
                        intent.putExtra("extra_mode_name", "SinglePathsPicScan");
                    }
                    // The activity is not started when ActivityUtils2 reports the host activity
                    // invalid.
                    if (!ActivityUtils2.isActivityInvalid(activity)) {
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Returns a new list of the ticked entries, possibly empty, or null when the adapter has no
     * items, so callers must check for null.
     */
    public List<CacheMetadata> getSelectedItems() {
        if (items != null && items.size() > 0) {
            final ArrayList<CacheMetadata> purifyPics = new ArrayList<>();
            for(final CacheMetadata p : items){
                if(p != null && p.complete){
                    purifyPics.add(p);
                }
            }
            return purifyPics;
        }
        return null;
    }

    public boolean isAllSelected() {
        // Compares the running counter with the full list size; a non-null empty list with a zero
        // counter counts as all selected.
        return items != null && selectedCount == items.size();
    }

    public void selectAll(boolean isAll) {
        if (items != null && items.size() > 0) {
            // The counters are rebuilt from scratch rather than adjusted, so earlier ticks are not
            // counted twice; with isAll false both stay at zero.
            selectedCount = 0;
            selectedSize = 0;
            for (CacheMetadata p : items) {
                if (p != null) {
                    p.complete = isAll;
                    if (isAll) {
                        selectedCount++;
                        selectedSize += p.size;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerViewPlus.Adapter2.BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_pic_clean_detail, parent, false);
        return new DetailViewHolder(view);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public int getItemCount() {
        // Each row shows up to three pictures.
        try {
            if (items != null) {
                double size = items.size();
                // Example: 7 items gives 7 / 3 = 2.33, rounded up to 3 rows, the last holding one
                // picture.
                size /= 3D;
                return (int) Math.ceil(size);
            }
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewPlus.Adapter2.BaseViewHolder2 holder, int position) {
        final DetailViewHolder h = holder instanceof DetailViewHolder ? (DetailViewHolder) holder : null;
        if (h == null) {
            return;
        }
        // Slots past the end of the list stay null; with 7 items, position 2 has offset 6 and
        // fills only slot 0.
        final CacheMetadata[] oneRowItem = new CacheMetadata[3];
        final int offset = position * 3;
        final int size = items.size();
        for(int i = 0, j = offset; j < size; i++, j++){
            // Stops after three entries so a row never takes pictures that belong to the next row.
            if(i >= 3){
                break;
            }
            oneRowItem[i] = items.get(j);
        }

        // Each slot is bound the same way: a size label, a tick box tagged with its entry, a
        // picture loaded from a file URI, an alpha of 0.6 when ticked, and the frame tagged so a
        // tap opens the detail screen.
        if (oneRowItem[0] != null) {
            h.frameOne.setVisibility(View.VISIBLE);
            h.sizeOne.setText(FileSizeFormatter.formatSize(oneRowItem[0].size));
            h.checkOne.setTag(R.id.item_index, oneRowItem[0]);
            h.checkOne.setOnClickListener(this);
            ImageLoader2.loadRounded(activity, h.image1, "file://" + oneRowItem[0].filePath, 5, false);
            if (oneRowItem[0].complete) {
                h.checkOne.setSelected(true);
                h.image1.setAlpha(0.6F);
            } else {
                h.checkOne.setSelected(false);
                h.image1.setAlpha(1F);
            }
            h.frameOne.setTag(R.id.item_index, oneRowItem[0]);
            h.frameOne.setOnClickListener(createClickListener());
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the row layout.
            h.frameOne.setVisibility(View.INVISIBLE);
        }

        if (oneRowItem[1] != null) {
            h.frameTwo.setVisibility(View.VISIBLE);
            h.sizeTwo.setText(FileSizeFormatter.formatSize(oneRowItem[1].size));
            ImageLoader2.loadRounded(activity, h.image2, "file://" + oneRowItem[1].filePath, 5, false);
            h.checkTwo.setTag(R.id.item_index, oneRowItem[1]);
            h.checkTwo.setOnClickListener(this);
            if (oneRowItem[1].complete) {
                h.checkTwo.setSelected(true);
                h.image2.setAlpha(0.6F);
            } else {
                h.checkTwo.setSelected(false);
                h.image2.setAlpha(1F);
            }
            h.frameTwo.setTag(R.id.item_index, oneRowItem[1]);
            h.frameTwo.setOnClickListener(createClickListener());
        } else {
            h.frameTwo.setVisibility(View.INVISIBLE);
        }

        if (oneRowItem[2] != null) {
            h.frameThree.setVisibility(View.VISIBLE);
            h.sizeThree.setText(FileSizeFormatter.formatSize(oneRowItem[2].size));
            ImageLoader2.loadRounded(activity, h.image3, "file://" + oneRowItem[2].filePath, 5, false);
            h.checkThree.setTag(R.id.item_index, oneRowItem[2]);
            h.checkThree.setOnClickListener(this);
            if (oneRowItem[2].complete) {
                h.checkThree.setSelected(true);
                h.image3.setAlpha(0.6F);
            } else {
                h.checkThree.setSelected(false);
                h.image3.setAlpha(1F);
            }
            h.frameThree.setTag(R.id.item_index, oneRowItem[2]);
            h.frameThree.setOnClickListener(createClickListener());
        } else {
            h.frameThree.setVisibility(View.INVISIBLE);
        }
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            final Object object = v.getTag(R.id.item_index);
            if (object != null && object instanceof CacheMetadata) {
                final CacheMetadata attr = (CacheMetadata) object;
                // The flag is flipped on the shared entry itself, so getSelectedItems and the next
                // bind see the change, and the count and size move by one entry in the same
                // direction.
                attr.complete = !attr.complete;
                if (attr.complete) {
                    selectedCount++;
                    selectedSize += attr.size;
                } else {
                    selectedCount--;
                    selectedSize -= attr.size;
                }
                // When the listener runs, getSelectedCount and getSelectedSize already return the
                // new values.
                if (listener != null) {
                    listener.onChange();
                }
                notifyDataSetChanged();
            }
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void removeItems(List<CacheMetadata> noPurifyPics) {
        if (noPurifyPics != null && noPurifyPics.size() > 0) {
            if (items != null && items.size() > 0) {
                int itemCount = 0;
                long itemSize = 0;
                // Removal goes through the iterator so the list can shrink while it is walked;
                // membership is tested with contains on the given list.
                for (Iterator<CacheMetadata> it = items.iterator(); it.hasNext(); ) {
                    final CacheMetadata value = it.next();
                    if (value != null && noPurifyPics.contains(value)) {
                        it.remove();
                        itemCount += 1;
                        itemSize += value.size;
                    }
                }
                // The caller's list is cleared as a side effect and is empty when this method
                // returns.
                noPurifyPics.clear();
                if (fileType != null) {
                    // Count and total size drop by what was actually removed and are floored at
                    // zero; for example, a fileCount of 2 with 3 entries removed ends at 0, not
                    // -1.
                    fileType.fileCount -= itemCount;
                    if (fileType.fileCount <= 0) {
                        fileType.fileCount = 0;
                    }
                    long size = fileType.getTotalSize();
                    size -= itemSize;
                    if (size < 0) {
                        size = 0;
                    }
                    fileType.setTotalSize(size);
                }
                // Both counters restart at zero after a removal, and the listener is not called
                // here.
                selectedCount = 0;
                selectedSize = 0;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the three picture slots of one row; the image, tick box, size label and frame with the
     * same number belong to one slot.
     */
    public class DetailViewHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {
        public ImageView image1, image2, image3;
        public ImageView checkOne, checkTwo, checkThree;
        public TextView sizeOne, sizeTwo, sizeThree;
        public FrameLayout frameOne, frameTwo, frameThree;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.sdv0);
            image2 = itemView.findViewById(R.id.sdv1);
            image3 = itemView.findViewById(R.id.sdv2);
            checkOne = itemView.findViewById(R.id.iv_selected_one);
            checkTwo = itemView.findViewById(R.id.iv_selected_two);
            checkThree = itemView.findViewById(R.id.iv_selected_three);
            sizeOne = itemView.findViewById(R.id.tv_size_one);
            sizeTwo = itemView.findViewById(R.id.tv_size_two);
            sizeThree = itemView.findViewById(R.id.tv_size_three);
            frameOne = itemView.findViewById(R.id.fl0);
            frameTwo = itemView.findViewById(R.id.fl1);
            frameThree = itemView.findViewById(R.id.fl2);
        }
    }
}
