/*
 * Backs a RecyclerViewPlus list with a flat list of objects. Every row is inflated from
 * apk_manage_item into an ApkItemViewHolder and filled from CacheEntry data. Callers supply rows
 * through replaceItems or appendItems, and both end in a full notifyDataSetChanged.
 */
package com.ralrobex.ui.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.os.libclean.mode.CacheEntry;

import java.util.ArrayList;
import java.util.List;

class ApkListAdapter extends RecyclerViewPlus.Adapter2 {

	/**
	 * Returned for every position, so all rows share one holder type and onBindViewHolder can cast
	 * to ApkItemViewHolder without checking.
	 */
	private static final int ITEM_VIEW_TYPE = 7;
	private List<Object> items = new ArrayList<>();
	private Activity activity;

	ApkListAdapter(Activity activity) {
		this.activity = activity;
	}

	private void bindItem(ApkItemViewHolder viewHolder, int position) {
		if (viewHolder == null) {
			return;
		}
		final Object data = items.get(position);
		// Only a CacheEntry whose fileInfo is non-null is bound. Any other object in the list is
		// skipped.
		if(data instanceof CacheEntry){
			CacheEntry cacheEntry = (CacheEntry) data;
			if(cacheEntry.fileInfo!=null){
				viewHolder.icon.setImageURI(cacheEntry.fileInfo.uri);
				viewHolder.name.setText(cacheEntry.fileInfo.path);
				// An empty or null mimeType hides the size view with GONE, which removes its space
				// from the row.
				if(TextUtils.isEmpty(cacheEntry.fileInfo.mimeType)){
					viewHolder.size.setVisibility(View.GONE);
				}else{
					viewHolder.size.setVisibility(View.VISIBLE);
					viewHolder.size.setText(cacheEntry.fileInfo.mimeType);
				}

				if(TextUtils.isEmpty(cacheEntry.fileInfo.extension)){
					viewHolder.version.setVisibility(View.GONE);
				}else{
					viewHolder.version.setVisibility(View.VISIBLE);
					viewHolder.version.setText(cacheEntry.fileInfo.extension);
				}
				// Unlike the two views above, an empty description uses INVISIBLE, which keeps its
				// layout space in the row.
				if(TextUtils.isEmpty(cacheEntry.fileInfo.description)){
					viewHolder.versionInfo.setVisibility(View.INVISIBLE);
				}else{
					viewHolder.versionInfo.setVisibility(View.VISIBLE);
					viewHolder.versionInfo.setTextColor(ContextCompat.getColor(activity, R.color.color_text4));
					viewHolder.versionInfo.setText(cacheEntry.fileInfo.description);
				}
				//绑定选择状态
				viewHolder.check.setSelected(cacheEntry.isDuplicate);
			}
		}
	}

	public void appendItems(@NonNull List<Object> items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerViewPlus.Adapter2.BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(activity).inflate(R.layout.apk_manage_item, parent, false);
		return new ApkItemViewHolder(itemView);
	}

	public void replaceItems(@NonNull List<Object> items) {
		// Clearing first and then delegating means a single full refresh covers both the removed
		// rows and the new ones.
		this.items.clear();
		appendItems(items);
	}

	@Override
	public int getItemCount() {
		if (items == null || items.isEmpty()) {
			return 0;
		}
		return items.size();
	}

	@Override
	protected void onBindViewHolder(RecyclerViewPlus.Adapter2.BaseViewHolder2 holder, int position) {
		bindItem((ApkItemViewHolder) holder, position);
	}

	@Override
	public int getItemViewType(int position) {
		return ITEM_VIEW_TYPE;
	}
}
