/*
 * Screen that lists groups of similar photos and lets the user pick photos to move to the recycle
 * bin. onCreate fetches the recycle-bin loader and the SimilarFileStore cache entry, wires the
 * adapter with this activity as its click listener, then loads the finder's results. It drops
 * groups with fewer than two photos and preselects photos according to the keep-best preference.
 * selectedPics, selectedSize and each photo's complete flag make up the shared selection state,
 * and each change to the selection ends in updateDeleteButton, which recomputes the total that
 * onDelete later subtracts from the cache entry. After deletion, the group list the adapter holds
 * is trimmed in place and redrawn.
 */
package com.ralrobex.ui.dumpclean.pic.similar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.pic.PicsDetailActivity;
import com.ralrobex.ui.recyclebin.RecyclableInfo;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.ralrobex.util.ActivityUtils2;
import com.ralrobex.util.ToastUtils;
import com.os.libclean.pic.similar.BitmapBO;
import com.os.libclean.pic.similar.SimilarGroup;
import com.os.libclean.pic.similar.SimilarPicFinder;
import com.syridor.live.support.CacheItem;
import com.syridor.live.support.CacheList;
import com.syridor.live.support.ConfirmDeleteDialog;
import com.syridor.live.support.DataLoader;
import com.syridor.live.support.PicCleanManager;
import com.syridor.live.support.RecycleBinManager;
import com.syridor.live.support.SimilarFileStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 相似照片清理
 *
 */
public class SimilarPicCleanActivity extends ImmersiveActivity implements View.OnClickListener, ConfirmDeleteDialog.OnDeleteListener{
	private ImageView autoFilterSwitch;
	private RecyclerViewPlus recyclerView;
	private LinearLayout rightLayout;
	private CapsuleButton deleteButton;
	private LinearLayout backLayout;
	private SimilarPicAdapter adapter;
	private LinearLayout bottomLayout;
	private View divider;
	/**
	 * Recycle-bin loader that receives the selected photos in onDelete; while it is null, deletion
	 * does nothing.
	 */
	private DataLoader<? extends RecyclableInfo> dataLoader;

	/**
	 * Photos currently marked for deletion, kept in step with each BitmapBO's complete flag.
	 */
	private List<BitmapBO> selectedPics = new ArrayList<>();
	private List<SimilarGroup> similarPicList;
	/**
	 * Total bytes of selectedPics, valid only as of the last updateDeleteButton call.
	 */
	private long selectedSize = 0;
	private SimilarFileStore category;   //类别对象
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simpic);
        dataLoader = RecycleBinManager.getRecycleBinByType(0);
		initView();
        loadCategory();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
		adapter = new SimilarPicAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

		// This must run after the adapter exists, because it calls adapter.setData, and after
		// initView, because it updates the delete button.
		loadSimilarPics();
	}

	private void initView() {
		recyclerView = (RecyclerViewPlus) findViewById(R.id.recyclerview);
		deleteButton = (CapsuleButton) findViewById(R.id.btn_bottom_delete);
		backLayout = (LinearLayout) findViewById(R.id.ll_backlayout);
		autoFilterSwitch = (ImageView) findViewById(R.id.iv_auto_filter_switch);
		rightLayout = (LinearLayout) findViewById(R.id.ll_right);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		divider = findViewById(R.id.divider);

		View emptyView = findViewById(R.id.v_empty);
		TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty_pic);
		textView.setText(getString(R.string.similar_pic_empty));
		recyclerView.setEmptyView(emptyView);
		recyclerView.setOnDataChangeListener(new RecyclerViewPlus.OnDataChangeListener() {
			@Override
			public void onDataChanged(boolean isEmpty) {
				// With no groups, the bottom bar, the divider and the right-side controls are
				// hidden.
				if (isEmpty) {
					bottomLayout.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					rightLayout.setVisibility(View.GONE);
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
					rightLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		autoFilterSwitch.setSelected(SimilarPicPrefs.isKeepBestEnabled());
		autoFilterSwitch.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void loadSimilarPics() {
		similarPicList = SimilarPicFinder.getInstance().getResults();
		if (similarPicList == null) {
			return;
		}
		// 去除图片数不超过1张的组
		Iterator<SimilarGroup> iterator = similarPicList.iterator();
		while (iterator.hasNext()) {
			SimilarGroup photoGroup = iterator.next();
			// Groups that are null or hold at most one photo are removed in place from the list
			// returned by the finder.
			if (photoGroup != null && photoGroup.getPhotoCount() > 1) {
				continue;
			}
			iterator.remove();
		}
		// selectedPics is still empty at this point, so the preselection fills it from scratch.
		selectBestPics(SimilarPicPrefs.isKeepBestEnabled());
        adapter.setData(similarPicList);
		updateDeleteButton();
	}

	private void loadCategory() {
		CacheList cacheList = PicCleanManager.getInstance().getCacheList();
		if (cacheList == null) {
			return;
		}
		List<CacheItem> items = cacheList.getItems();
		if (items == null) {
			return;
		}
		for (CacheItem item : items) {
			// Only the first SimilarFileStore in the cache list is used; category stays null if
			// none is found.
			if (item instanceof SimilarFileStore) {
				category = (SimilarFileStore) item;
				return;
			}
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_backlayout: {
				finishWithResult();
				break;
			}

			case R.id.iv_auto_filter_switch:
				toggleSelectAll();
				break;

			case R.id.btn_bottom_delete:
				showDeleteConfirm();
				break;

			case R.id.iv_pic: {
				Object object = view.getTag(R.id.click_item);
				if (object instanceof BitmapBO) {
					BitmapBO photoModel = (BitmapBO) object;
					Intent intent = new Intent(this, PicsDetailActivity.class);
					intent.putExtra("extra_path", photoModel.filePath);
					intent.putExtra(" extra_file_name", getString(R.string.pic_similar));
					startActivity(intent);
				}
				break;
			}

			case R.id.cb_status: {
				Object object = view.getTag(R.id.click_item);
				if (object instanceof BitmapBO) {
					BitmapBO photoModel = (BitmapBO) object;
					// The box's selected state mirrors complete from the last bind, so negating it
					// gives the new state; the full rebind then redraws the check mark and the
					// dimming.
					boolean selected = !view.isSelected();
					photoModel.complete = selected;
					adapter.notifyDataSetChanged();
					if (selected) {
						selectedPics.add(photoModel);
					} else {
						selectedPics.remove(photoModel);
					}
					updateDeleteButton();
				}
				break;
			}
		}
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		// Both back paths report RESULT_OK with flag_change set, whether or not anything was
		// deleted.
		intent.putExtra("flag_change", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void showDeleteConfirm() {
		ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this);
		int size = selectedPics.size();
		dialog.setContent(Html.fromHtml(getString(R.string.delete_alert_2, String.valueOf(size))));
		dialog.setOnDeleteListener(this);
		dialog.show();
	}

	/**
	 * 切换是否保留最佳图，并自动选中其余图片
	 */
	private void toggleSelectAll() {
		// The selection is rebuilt from nothing, so manual picks are dropped. When the switch
		// turns on, every non-best photo is selected; when it turns off, nothing stays selected.
		selectedPics.clear();
		boolean newState = !autoFilterSwitch.isSelected();
		SimilarPicPrefs.setKeepBestEnabled(newState);
		autoFilterSwitch.setSelected(newState);
		selectBestPics(SimilarPicPrefs.isKeepBestEnabled());
        adapter.notifyDataSetChanged();
        updateDeleteButton();
	}
	
	private void updateDeleteButton() {
		// The size is recomputed from scratch on every call; for example, picks of 1,200,000 and
		// 800,000 bytes give 2,000,000 bytes and a count of 2 in the label.
		selectedSize = 0;
		if (selectedPics.isEmpty()) {
			deleteButton.setText("删除");
			deleteButton.setEnabled(false);
		} else {
			deleteButton.setEnabled(true);
			for (BitmapBO photoModel : selectedPics) {
				if (photoModel != null) {
					selectedSize += photoModel.size;
				}
			}
			String bottomText = getString(R.string.bottom_delete_str, FileSizeFormatter.formatSize(selectedSize), selectedPics.size());
			deleteButton.setText(bottomText);
		}
	}

	/**
	 * Best photos are always unmarked. Every other photo takes the given state and is appended to
	 * selectedPics only when selecting, so callers clear selectedPics first to avoid duplicates.
	 */
	private void selectBestPics(boolean select) {
		if (similarPicList == null) {
			return;
		}
		for (SimilarGroup similarGroup : similarPicList) {
			if (similarGroup == null || similarGroup.getPhotos() == null) {
				continue;
			}
			List<BitmapBO> photoModels = similarGroup.getPhotos();
			for (BitmapBO photoModel : photoModels) {
				if (photoModel == null) {
					continue;
				}
				if (photoModel.isBestPic()) {
					photoModel.complete = false;
				} else {
					photoModel.complete = select;
					if (select) {
						selectedPics.add(photoModel);
					}
				}
			}
		}
	}

	@Override
	public void onDelete() {
		// Nothing is deleted if the activity is reported invalid or no loader or list is
		// available.
		if (ActivityUtils2.isFragmentActivityInvalid(this) || dataLoader == null || similarPicList == null) {
			return;
		}
		dataLoader.recycleFiles(selectedPics, null);
		ToastUtils.showShortToast(this, getString(R.string.deleted));
		// 计算删除的文件总数和总大小
		long canReleaseSize = selectedSize;
		int canReleaseCount = selectedPics.size();
		List<SimilarGroup> needRemoves = new ArrayList<>();
		//单个文件组
		List<SimilarGroup> singleFileGroups = new ArrayList<>();
		for (SimilarGroup similarGroup : similarPicList) {
			if (similarGroup == null) {
				continue;
			}
			List<BitmapBO> photoModels = similarGroup.getPhotos();
			// A group without a photo list is queued for removal.
			if (photoModels == null) {
				needRemoves.add(similarGroup);
				continue;
			}
			// Removing the deleted photos edits each group's own list, which the adapter displays
			// directly.
			photoModels.removeAll(selectedPics);

			// A group left empty is dropped. A group left with one photo is no longer a similar
			// set, so its remaining photo also counts as released; for example, deleting 2 of a
			// 3-photo group counts 2 + 1 = 3 files.
			if (photoModels.size() == 0) {
				// 剩下组内未选中的文件为0，这里直接添加相似组，后续操作相似组内部集合和相似组列表的处理
				needRemoves.add(similarGroup);
			} else if (photoModels.size() == 1) {
				singleFileGroups.add(similarGroup);
				canReleaseCount++;
				canReleaseSize += similarGroup.computeTotalSize();
			}
		}
		// 相似文件总数和总大小计算到类别对象中去
        //更新图片缓存相似图片的显示
        if (category != null) {
            // The cache entry's count and similar size are reduced by the released totals,
            // including the survivors of one-photo groups.
            category.count = category.count - canReleaseCount;
            category.setSimilarSize(category.getSimilarSize() - canReleaseSize);
        }
        List<SimilarGroup> picGroups = category != null ? category.getSimilarGroups() : null;
        // The cache entry drops both the empty and the one-photo groups, while the on-screen list
        // below drops only the empty ones.
        if (picGroups != null) {
			// 删除全部相似文件，或者相似文件组剩余一个文件的相似组。
            picGroups.removeAll(needRemoves);
            picGroups.removeAll(singleFileGroups);
        }

        // 删除图库中全部文件已被删除的相似组。
		similarPicList.removeAll(needRemoves);

        adapter.notifyDataSetChanged();
		// The selection is cleared only after removeAll has used it; updateDeleteButton then
		// resets the size to zero and disables the button.
		selectedPics.clear();
		updateDeleteButton();
	}
	
}
