/*
 * RecyclerView adapter for recycle-bin images laid out as square thumbnails, each with a check
 * mark, an overlay shown while selected and a label with the days left. The constructor and
 * setItems copy lists into the adapter's own list, and onBindViewHolder loads each file's
 * thumbnail from its path. Tapping the check flips the item's selected flag, rebinds that row and
 * reports the path and new state to the OnDataChangeListener; tapping the row opens
 * PicsDetailActivity for that file.
 */
package com.syridor.live.support;

import com.syridor.live.support.ScreenUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.DateUtils2;
import com.ralrobex.ui.dumpclean.pic.PicsDetailActivity;
import com.ralrobex.ui.recyclebin.RecyclableInfo;
import com.ralrobex.util.ActivityUtils2;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinPreviewAdapter extends RecyclerView.Adapter<RecycleBinPreviewAdapter.PreviewViewHolder> {
  private Context context;
  private List<RecyclableInfo> data = new ArrayList<>();
  private RecycleBinPreviewAdapter.OnDataChangeListener listener;
  private int itemWidth;
  private int imageSize;

  public RecycleBinPreviewAdapter(Context context, List<RecyclableInfo> files) {
    this.context = context;
    if (files != null) {
      data.addAll(files);
    }
    // Cell width is the screen width minus 15dp twice and 9dp twice, split three ways; e.g. with
    // 15dp as 45px and 9dp as 27px on a 1080px screen, (1080 - 90 - 54) / 3 = 312px.
    itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dip2px(context, 15.0F) * 2 - DensityUtils.dip2px(context, 9.0F) * 2) / 3;
    // Height equals width, so the loader is asked for square thumbnails.
    imageSize = itemWidth;
  }

  private void onItemCheckToggled(final RecyclableInfo bean, final int position, View v) {
    // The flag is changed on the shared RecyclableInfo itself, so selection lives in the list
    // returned by getData, not in the views.
    bean.selected = !bean.selected;
    notifyItemChanged(position);
    if (listener != null) {
      listener.onItemSelected(bean.filePath, bean.selected);
    }
  }

  public void setOnDataChangeListener(RecycleBinPreviewAdapter.OnDataChangeListener onDataChangeListener) {
    listener = onDataChangeListener;
  }

  public void setItems(List<RecyclableInfo> datas, boolean refresh) {
    if (datas == null) {
      return;
    }
    // With refresh the current items are replaced; otherwise the new ones are appended, and a null
    // list leaves everything unchanged without a notify.
    if (refresh) {
      data.clear();
    }
    data.addAll(datas);
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_bin_preview, viewGroup, false);
    return new PreviewViewHolder(view);
  }

  public List<RecyclableInfo> getData() {
    return data;
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  @Override
  public void onBindViewHolder(@NonNull final PreviewViewHolder holder, final int position) {
    // Rows outside the list or with a null entry are left as they are rather than throwing.
    if (data == null || position >= data.size()) {
      return;
    }
    final RecyclableInfo info = data.get(position);
    if (info == null) {
      return;
    }
    try {
      ImageLoader2.loadUriResized(context, holder.coverImage,
      Uri.parse("file://".concat(info.filePath)), R.drawable.image_item_griw_default, itemWidth, imageSize, false);
      holder.checkImage.setSelected(info.selected);
      // time left of a 7-day window since modifiedTime
      holder.dateText.setText(DateUtils2.formatDaysCeil(604800000L - (System.currentTimeMillis() - info.modifiedTime)));
      // The overlay follows the check image's selected state, which was just set from
      // info.selected.
      holder.layerView.setVisibility(holder.checkImage.isSelected() ? View.VISIBLE : View.GONE);
      holder.checkImage.setOnClickListener(view -> {
        onItemCheckToggled(info, position, view);
      });
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Only an Activity context can open the detail screen; any other context makes the tap
          // do nothing, and an Activity that ActivityUtils2 reports invalid is skipped as well.
          if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (ActivityUtils2.isActivityInvalid(activity)) {
              return;
            }
            Intent intent = new Intent(activity, PicsDetailActivity.class);
            intent.putExtra("extra_path", info.filePath);
            // Besides the file path, this flag tells the detail screen it was opened from the
            // recycle bin.
            intent.putExtra("extra_recycle_bin", true);
            activity.startActivity(intent);
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public interface OnDataChangeListener {
    void onItemSelected(String path, boolean select);
  }

  public static class PreviewViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage;
    public ImageView checkImage;
    public TextView dateText;
    public View layerView;

    public PreviewViewHolder(@NonNull View itemView) {
      super(itemView);
      coverImage = itemView.findViewById(R.id.img_cover);
      checkImage = itemView.findViewById(R.id.img_check);
      dateText = itemView.findViewById(R.id.tv_date);
      layerView = itemView.findViewById(R.id.img_layer);
    }
  }

  public interface ItemListener {
  }
}
