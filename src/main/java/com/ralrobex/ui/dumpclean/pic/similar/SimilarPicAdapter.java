/*
 * Displays similar-photo groups in a RecyclerViewPlus list, one item per group, each with an
 * optional date heading and the group's photos laid out three to a row. The caller passes the
 * group list through setData and the click listener through setItemClickListener. The adapter
 * keeps the same list reference, so the owner can change the list in place and then call
 * notifyDataSetChanged. Binding a group rebuilds its photo rows from scratch each time. Every
 * photo view carries its BitmapBO as a tag under R.id.click_item, so the shared click listener can
 * tell which photo was tapped.
 */
package com.ralrobex.ui.dumpclean.pic.similar;

import com.syridor.live.support.ScreenUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.DateUtils2;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.os.libclean.pic.similar.BitmapBO;
import com.os.libclean.pic.similar.SimilarGroup;
import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.ImageLoader2;

import java.util.List;

/**
 *	描述：相似照片清理的适配器
 */
public class SimilarPicAdapter extends RecyclerViewPlus.Adapter2 {
	private List<SimilarGroup> picGroups;
	private LayoutInflater inflater = null;
	private Context context;
	private int itemWidth = 0;
	private View.OnClickListener clickListener;
	
	public SimilarPicAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Each tile is a third of the width left after a 15dp side padding on both edges and four
		// 9dp gaps; for example, a 1080px screen at density 3 gives (1080 - 90 - 108) / 3 = 294px.
		itemWidth = (ScreenUtils.getScreenWidth() - 2 * DensityUtils.dpToPx(context, 15f) - 4 * DensityUtils.dpToPx(9f)) / 3;
	}

	@Override
	public RecyclerViewPlus.Adapter2.BaseViewHolder2 onCreateItemViewHolder(ViewGroup viewGroup, int i) {
		View picholderView3= inflater.inflate(R.layout.layout_similar_pic, viewGroup, false);
		PicGroupViewHolder groupviewHolder= new PicGroupViewHolder(picholderView3);
		return groupviewHolder;
	}

	class PicGroupViewHolder extends RecyclerViewPlus.Adapter2.BaseViewHolder2 {
		public TextView dateText;
		public LinearLayout container;

		public PicGroupViewHolder(@NonNull View itemView) {
			super(itemView);
			dateText = (TextView) itemView.findViewById(R.id.tv_date);
			container = (LinearLayout) itemView.findViewById(R.id.ll_container);
		}
	}


	@Override
	public int getItemCount2() {
		if (picGroups == null) {
			return 0;
		}
		return picGroups.size();
	}

	@Override
	protected void onBindItemViewHolder(RecyclerViewPlus.Adapter2.BaseViewHolder2 viewHolder, int i) {
		// Positions outside the item count and null groups are skipped, which leaves the holder as
		// it was.
		if (i < 0 || i >= getItemCount()) {
			return;
		}
		SimilarGroup photoGroupModel = picGroups.get(i);
		if (photoGroupModel == null) {
			return;
		}
		if (viewHolder instanceof PicGroupViewHolder) {
			PicGroupViewHolder picGroupHolder = (PicGroupViewHolder) viewHolder;
			bindGroup(picGroupHolder, photoGroupModel, i);
		}
	}

	/**
	 * 绑定一组相似图片：日期标题及每行3张的图片视图
	 */
	private void bindGroup(PicGroupViewHolder groupViewHolder, SimilarGroup model, int position) {
		// Clearing first matters because holders are recycled; without it, a reused holder would
		// keep the photo rows of the group it showed before.
		groupViewHolder.container.removeAllViews();
		if (model == null) {
			return;
		}

		// The heading appears only on the first group and on any group whose predecessor is null
		// or falls on a different day, so consecutive groups from one day share a single heading.
		if (position == 0) {
			groupViewHolder.dateText.setVisibility(View.VISIBLE);
			groupViewHolder.dateText.setText(model.getTitle());
		} else if (picGroups.get(position - 1) != null
				&& DateUtils2
						.isSameDay(picGroups.get(position - 1).getTimeMillis(), model.getTimeMillis())) {
			groupViewHolder.dateText.setVisibility(View.GONE);
		} else {
			groupViewHolder.dateText.setVisibility(View.VISIBLE);
			groupViewHolder.dateText.setText(model.getTitle());
		}

		if (model.getPhotos() != null) {
			List<BitmapBO> photos = model.getPhotos();
			LinearLayout line = null;
			for (int i = 0; i< photos.size(); i++) {
				// Every third photo opens a new horizontal row; seven photos give rows of 3, 3 and
				// 1, and every row after the first gets a 9dp top margin.
				if (i% 3 == 0) {
					line = new LinearLayout(context);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					if (i!= 0) {
						param.topMargin = DensityUtils.dpToPx(context, 9f);
					}
					line.setOrientation(LinearLayout.HORIZONTAL);
					groupViewHolder.container.addView(line,param);
				}

				BitmapBO photoModel = photos.get(i);
				addPicItem(line, photoModel, i);
			}
		}
	}

	/**
	 * 创建单张图片的视图并添加到所在行
	 */
	private void addPicItem(LinearLayout container, BitmapBO item, int i) {
		if (container == null || item == null){
			return;
		}

		View picItemView = inflater.inflate(R.layout.layout_similar_pic_item, container, false);
		ImageView ivPic = (ImageView) picItemView.findViewById(R.id.iv_pic);
		TextView textView = (TextView) picItemView.findViewById(R.id.tv_size);
		ImageView ivTheBestStatus = (ImageView) picItemView.findViewById(R.id.iv_the_best_status);
		ImageView cbStatus = (ImageView) picItemView.findViewById(R.id.cb_status);

		ImageLoader2.loadRounded(context, ivPic, item.filePath, 5f, false);
		textView.setText(FileSizeFormatter.formatSize(item.size));
		if(item.isBestPic()){
			ivTheBestStatus.setVisibility(View.VISIBLE);
		}
		else{
			ivTheBestStatus.setVisibility(View.GONE);
		}
		// A selected photo shows a checked box and is dimmed to 60% opacity; the activity reads
		// the box's selected state to decide the next toggle.
		cbStatus.setSelected(item.complete);
		ivPic.setAlpha(item.complete ? 0.6f : 1f);

		bindItemTags(ivPic, cbStatus, item);

		// 调整图片控件的尺寸，使一行显示3张图。
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) picItemView.getLayoutParams();
		layoutParams.width = itemWidth;
		// The first two columns get a 9dp right gap and the third gets none, which matches the
		// gaps subtracted when itemWidth was computed.
		if (i % 3 == 0 || i % 3 == 1){
			layoutParams.rightMargin = DensityUtils.dpToPx(context, 9f);
		}
		picItemView.setLayoutParams(layoutParams);

		container.addView(picItemView);
	}

	/**
	 * The listener is attached at bind time, so it must be set before data is bound; views that
	 * are already built keep whatever listener was set at that time.
	 */
	private void bindItemTags(ImageView ivPic, ImageView cbStatus, BitmapBO item) {
		ivPic.setTag(R.id.click_item, item);
		cbStatus.setTag(R.id.click_item, item);
		cbStatus.setOnClickListener(clickListener);
		ivPic.setOnClickListener(clickListener);
	}

	public void setData(List<SimilarGroup> picGroups) {
		// A null list is ignored, and the previous data stays on screen.
		if (picGroups != null) {
			this.picGroups = picGroups;
			notifyDataSetChanged();
		}
	}

	public void setItemClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}
}
