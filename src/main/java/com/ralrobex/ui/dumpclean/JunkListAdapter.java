/*
 * Drives a three-level expandable junk-scan list. It shows the caller's TreeNode groups, their
 * SelectItem children, and the ScanResult or CacheItem children of any expanded ScanGroup, which
 * are spliced into the same child list. Selection uses 0 for unselected, 1 for selected and 2 for
 * partial: checkbox listeners change item states, and group states are recomputed from their
 * children each time a group row is drawn. Row taps and long presses open MarketBaseDialog
 * confirmations. These delete files through StorageUtils, kill a process, toggle a check or insert
 * an ignore row through FilterDao, then edit the shared groups list and its sizes. Mutations end
 * in refreshList, and checkbox changes also post a message to the supplied Handler.
 */
package com.ralrobex.ui.dumpclean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.main.StorageUtils;
import com.ralrobex.ui.widget.MarketBaseDialog;
import com.ralrobex.util.ActivityUtils2;
import com.os.libclean.FilterDao;
import com.os.libclean.ItemType;
import com.os.libclean.ProcessCleaner;
import com.os.libclean.mode.AppItem;
import com.os.libclean.mode.CacheItem;
import com.os.libclean.mode.FileInfo;
import com.os.libclean.mode.FileItem;
import com.os.libclean.mode.ScanGroup;
import com.os.libclean.mode.ScanResult;
import com.os.libclean.mode.SelectItem;
import com.os.libclean.mode.TreeNode;
import com.os.libclean.mode.UriItem;
import com.os.libclean.mode.ValueItem;
import com.syridor.live.support.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter whose listeners are rebuilt on every bind from the current group and child positions;
 * this only stays correct because each mutation calls refreshList, which redraws the list and
 * rebinds every listener.
 */
public class JunkListAdapter extends BaseExpandableListAdapter {
	// 一层数据
	List<TreeNode> groups;
	// 视图填充器
	private LayoutInflater inflater;
	Activity activity;
	/**
	 * Ignore table. Every insert here writes file_name, file_path, file_type (an ItemType ordinal)
	 * and usually file_size.
	 */
	FilterDao ignoreDb;
	/**
	 * Child view types returned by getChildType; TYPE_EXPANDABLE marks ScanResult and CacheItem
	 * rows, which use the three-level layout.
	 */
	private final int TYPE_NORMAL = 0;
	private final int TYPE_EXPANDABLE = 1;
	private static final String PACKAGE_SCHEME = "package";
	/**
	 * Must equal the number of distinct values getChildType can return, so that recycled child
	 * views are only reused for rows of the same layout.
	 */
	private final int TYPE_COUNT = 2;
	/**
	 * Receives the message built by sendRefreshMessage after checkbox changes.
	 */
	private Handler handler;

	public JunkListAdapter(final Activity activity, final List<TreeNode> result,
			final Handler handler) {
		this.activity = activity;
		this.groups = result;
		this.inflater = LayoutInflater.from(activity.getApplicationContext());
		this.handler = handler;
		// The ignore table is opened on the application context, as the inflater above is.
		ignoreDb = new FilterDao(activity.getApplicationContext());
	}

	/**
	 * 為三层的layout添加事件
	 */
	private View.OnClickListener createChildCheckListener(
			final CacheItem cacheItem, final int groupPosition,
			final int childPosition) {

		// Toggles one third-level cache row, then recomputes the state of the ScanGroup whose
		// groupName equals the row's packageName. For example, a ScanGroup with children in states
		// [1, 1, 0] becomes 1 once the third row is checked, and becomes 2 if the first row is
		// later unchecked.
		return new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				if (cacheItem == null) {
					return;
				}
				// 同级别数据
				List<SelectItem> tempsElect = groups.get(groupPosition)
						.getChildren();

				// Unchecking path: the owning ScanGroup is found by scanning this group's children
				// for a matching groupName and is re-rated with getCacheState.
				if (cacheItem.getSelectState() == 1) {
					cacheItem.setSelectState(0);
					for (SelectItem item : tempsElect) {
						if (item instanceof ScanGroup) {
							ScanGroup tempScanGroup = (ScanGroup) item;
							if (tempScanGroup.groupName.equals(cacheItem.packageName)) {
								int state = getCacheState(tempScanGroup);
								item.setSelectState(state);
								break;
							}
						}
					}
				}else{
					// Checking path: the owner is looked up with findCache using the same
					// package-name match.
					cacheItem.setSelectState(1);
					ScanGroup scanGroup = findCache(groupPosition, cacheItem.packageName);
					int state = getCacheState(scanGroup);
					scanGroup.setSelectState(state);
				}
				// The handler is told about the change before the list redraws; refreshList(false)
				// only redraws and does not prune empty nodes.
				sendRefreshMessage();
				refreshList(false);
			}
		};
	}

	/**
	 * Group checkbox: states 0 and 2 both become 1 and state 1 becomes 0, so tapping a partially
	 * selected group selects everything in it. The new state is then pushed to every child and
	 * grandchild.
	 */
	private View.OnClickListener createGroupCheckListener(final TreeNode group) {

		return new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				if (group == null) {
					return;
				}
				try {
					int state = group.getSelectState();
					int newState = 0;
					if (state == 2 || state == 0){
						newState = 1;
					} else {
						newState = 0;
					}
					group.setSelectState(newState);
					setChildrenState(newState, group);
					sendRefreshMessage();
					refreshList(false);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		};
	}

	/**
	 * Pushes one state two levels down. Plain children get it directly. A ScanGroup gets it
	 * together with all its own children, but only when it has at least one child.
	 */
	private void setChildrenState(int state, TreeNode group) {
		if (group == null) {
			return;
		}
		List<SelectItem> items2 = group.getChildren();
		if (items2 == null || items2.size() <= 0) {
			return;
		}
		for (SelectItem selectItem : items2) {
			if (selectItem instanceof ScanGroup) {
				List<SelectItem> items = ((ScanGroup) selectItem).children;
				if (items != null && items.size() > 0) {
					for (SelectItem item : items) {
						item.setSelectState(state);
					}
					selectItem.setSelectState(state);
				}
				// Skips the plain assignment, so a ScanGroup with no children keeps its previous
				// state.
				continue;
			}
			selectItem.setSelectState(state);
		}
	}

	// 选择状态：1 全选，0 未选，2 部分选中
	private int getGroupState(TreeNode group) {
		if (group == null) {
			return 0;
		}
		// The first child's state picks which check runs. Children [1, 1, 1] give 1, [1, 0, 1]
		// give 2, [0, 0] give 0, and a first child in state 2 gives 2 with no scan. An empty or
		// null child list gives 0, as does a first child whose state is outside 0 to 2.
		int state = 0;
		List<SelectItem> items2 = group.getChildren();
		if (items2 == null || items2.size() == 0) {
			return state;
		}
		SelectItem si = items2.get(0);
		if (1 == (si.getSelectState())) {
			boolean all = true;
			for (SelectItem selectItem : items2) {
				if (1 != selectItem.getSelectState()) {
					all = false;
					break;
				}
			}
			if (all) {
				state = 1;
			} else
				state = 2;
		} else if (si.getSelectState() == 0) {
			boolean all = true;
			for (SelectItem selectItem : items2) {
				if (selectItem.getSelectState() != 0) {
					all = false;
					break;
				}
			}
			if (all) {
				state = 0;
			} else
				state = 2;
		} else if (2 == si.getSelectState()) {
			state = 2;
		}
		return state;
	}

	/**
	 * 获得缓存垃圾的状态
	 */
	private int getCacheState(ScanGroup group) {
		if (group == null) {
			return 0;
		}
		// Same rule as getGroupState, applied to a ScanGroup's own children list. [0, 0, 1] gives
		// 2, and an empty list gives 0.
		int state = 0;
		List<SelectItem> items2 = group.children;
		if (items2 == null || items2.size() == 0) {
			return state;
		}
		SelectItem si = items2.get(0);
		if (1 == (si.getSelectState())) {
			boolean all = true;
			for (SelectItem selectItem : items2) {
				if (1 != selectItem.getSelectState()) {
					all = false;
					break;
				}
			}
			if (all) {
				state = 1;
			} else
				state = 2;
		} else if (si.getSelectState() == 0) {
			boolean all = true;
			for (SelectItem selectItem : items2) {
				if (selectItem.getSelectState() != 0) {
					all = false;
					break;
				}
			}
			if (all) {
				state = 0;
			} else
				state = 2;
		} else if (2 == si.getSelectState()) {
			state = 2;
		}
		return state;
	}

	/**
	 * Caches the group row's child views so convertView reuse skips findViewById.
	 */
	@SuppressLint("NewApi")
	static final class GroupViewHolder {
		TextView nameText;
		TextView countText;
		ImageView arrowIcon;
		ImageView checkBox;
		View topLine;
		View bottomLine;

		public void setState(int selectState) {
			// From API 11, the checkbox image comes from the view's selected and activated states;
			// below that, images are set directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 高版本3.0的selection
				if (selectState == 1) {
					checkBox.setActivated(false);
					checkBox.setSelected(true);
				} else if (selectState == 0) {
					checkBox.setActivated(false);
					checkBox.setSelected(false);
				} else if (selectState == 2) {
					// Partial only raises activated and leaves selected untouched, so a recycled
					// view keeps whatever selected flag it last had.
					checkBox.setActivated(true);
				}
			} else {// 低版本用图片
				if (selectState == 1) {
					checkBox.setImageResource(R.drawable.checkbox_select);
				} else if (selectState == 0) {
					checkBox.setImageResource(R.drawable.clean_checkbox_normal);
				} else if (selectState == 2) {
					// On older devices, partial shows the same image as unselected.
					checkBox.setImageResource(R.drawable.clean_checkbox_normal);
				}
			}
		}
	}

	/**
	 * 子项视图的holder，二层和三层共用
	 */
	static final class ChildViewHolder {

		/**
		 * One holder class serves both child layouts. A TYPE_NORMAL holder fills only the fields
		 * from nameText to rowLayout, and a TYPE_EXPANDABLE holder fills only the type* fields and
		 * threeLevelLayout.
		 */
		TextView nameText;
		TextView labelText;
		TextView fileSize;
		ImageView checkBox;
		ImageView icon;
		FrameLayout subscriptLayout;
		LinearLayout rowLayout;
		// 三级列表显示图标
		ImageView typeIcon;
		ImageView typeCheck;
		TextView typeName;
		TextView typeSize;
		LinearLayout threeLevelLayout;

		@SuppressLint("NewApi")
		public void setState(int selectState) {
			// Same state-to-image mapping as GroupViewHolder.setState, applied to the second-level
			// checkbox.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 高版本3.0的selection
				if (selectState == 1) {
					checkBox.setActivated(false);
					checkBox.setSelected(true);
				} else if (selectState == 0) {
					checkBox.setActivated(false);
					checkBox.setSelected(false);
				} else if (selectState == 2) {
					checkBox.setActivated(true);
				}
			} else {// 低版本用图片
				if (selectState == 1) {
					checkBox.setImageResource(R.drawable.checkbox_select);
				} else if (selectState == 0) {
					checkBox.setImageResource(R.drawable.clean_checkbox_normal);
				} else if (selectState == 2) {
					checkBox.setImageResource(R.drawable.clean_checkbox_normal);
				}
			}
		}
	}

	@Override
	public Object getChild(int groupPotion, int childPotion) {
		// Returns null instead of throwing when the group index is past the end, when the group or
		// its child list is null, or when the child index is past the end. getChildView relies on
		// that null to return early.
		if (groupPotion < groups.size()) {
			TreeNode rl = groups.get(groupPotion);
			if (rl != null) {
				List<SelectItem> items = rl.getChildren();
				if (items != null && childPotion < items.size()) {
					return items.get(childPotion);
				}
			}
		}
		return null;
	}

	@Override
	public long getChildId(int groupPotion, int childPotion) {
		// Positions double as IDs, so an ID changes whenever items are removed or a ScanGroup is
		// expanded; hasStableIds returns false to match.
		return childPotion;
	}

	@Override
	public int getChildrenCount(int indexGroup) {
		// A group whose isCanExpand is false reports zero children, so it never shows rows even
		// when it holds items. Any exception while checking is logged and also yields zero.
		if (indexGroup == -1) {
			return 0;
		}
		try {
			if (groups == null || groups.size() == 0
					|| groups.get(indexGroup).getChildren() == null
					|| groups.get(indexGroup).getChildren().size() == 0
					|| !groups.get(indexGroup).isCanExpand()) {
				return 0;
			}
		} catch (Exception e) {
			Log.i("wdh", e.toString());
			return 0;
		}
		return groups.get(indexGroup).getChildren().size();
	}

	@Override
	public Object getGroup(int indexGroup) {
		if (groups == null) {
			return null;
		}
		// No bounds check here; the index comes from the list widget, which stays within
		// getGroupCount.
		return groups.get(indexGroup);
	}

	@Override
	public int getGroupCount() {
		if (groups == null)
			return 0;
		return groups.size();
	}

	@Override
	public long getGroupId(int arg0) {
		return arg0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		try {
			// Builds or reuses the group row, binds name, total size and arrow direction, draws
			// the divider lines, and then refreshes the group's selection state from its children.
			TreeNode group = groups.get(groupPosition);
			final GroupViewHolder holder;
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.junk_item_group, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.header_name);
				holder.countText = (TextView) convertView
						.findViewById(R.id.header_count);
				holder.arrowIcon = (ImageView) convertView
						.findViewById(R.id.header_icon);
				holder.checkBox = (ImageView) convertView
						.findViewById(R.id.header_check);
				holder.bottomLine = convertView
						.findViewById(R.id.view_line_bottom);
				holder.topLine = convertView.findViewById(R.id.view_line_top);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			// Rebound on every call, because a recycled row may have shown a different group and
			// would otherwise toggle that one.
			holder.checkBox.setOnClickListener(createGroupCheckListener(group));
			holder.nameText.setText(group.getName());
			holder.countText.setText(FileSizeFormatter.formatSize(group.getSize()));
			if (isExpanded) {
				holder.arrowIcon.setImageResource(R.drawable.junk_group_arrow_up);
			} else {
				holder.arrowIcon.setImageResource(R.drawable.junk_group_arrow_down);
			}
			// count is the index of the last group. With three groups, group 0 hides both lines,
			// group 1 shows only the top line and group 2 shows both. A lone group shows its
			// bottom line only while collapsed.
			int count = groups == null ? 0 : groups.size() - 1;
			if (groupPosition == 0) {
				holder.topLine.setVisibility(View.GONE);
				if (isExpanded) {
					holder.bottomLine.setVisibility(View.GONE);
				} else {
					if (count == 0) {
						holder.bottomLine.setVisibility(View.VISIBLE);
					} else {
						holder.bottomLine.setVisibility(View.GONE);
					}
				}
			} else if (groupPosition == count) {
				holder.topLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				holder.topLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.GONE);
			}
			// The computed state is written back into the group as well as drawn, so the group
			// checkbox listener reads a value that is fresh as of the last draw.
			int state = getGroupState(group);
			group.setSelectState(state);
			holder.setState(state);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Positions are used as IDs and shift on every removal or splice, so they cannot be
		// declared stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Children are not selectable through the list itself; every tap is handled by the
		// listeners bound to inner layouts and checkboxes.
		return false;
	}

	// 二层和三层界面，获得相应的holder
	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, final boolean isLastChild,
			final View convertView, final ViewGroup parent) {
		// 获取子类型
		int childType = getChildType(groupPosition, childPosition);
		// A new holder is filled only for the layout matching the child type; a recycled
		// convertView already carries the holder for its own type, since the list reuses views per
		// type.
		View view = null;
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			switch (childType) {
			case TYPE_NORMAL:
				view = inflater.inflate(R.layout.junk_item_child, parent, false);
				holder.nameText = (TextView) view.findViewById(R.id.junk_name);
				holder.labelText = (TextView) view
						.findViewById(R.id.junk_label);
				holder.fileSize = (TextView) view.findViewById(R.id.file_size);
				holder.checkBox = (ImageView) view
						.findViewById(R.id.junk_child_check);
				holder.icon = (ImageView) view.findViewById(R.id.junk_icon);
				holder.subscriptLayout = (FrameLayout) view
						.findViewById(R.id.junk_child_subscript);
				holder.rowLayout = (LinearLayout) view
						.findViewById(R.id.junk_layout);
				break;
			case TYPE_EXPANDABLE:
				view = LayoutInflater.from(
						activity.getApplicationContext()).inflate(
						R.layout.junk_item_three_level, parent, false);
				holder.threeLevelLayout = (LinearLayout) view
						.findViewById(R.id.ll_three);
				holder.typeName = (TextView) view
						.findViewById(R.id.cache_type_name);
				holder.typeSize = (TextView) view
						.findViewById(R.id.cache_type_size);
				holder.typeIcon = (ImageView) view
						.findViewById(R.id.cache_type_icon);
				holder.typeCheck = (ImageView) view
						.findViewById(R.id.cache_type_check);
				break;
			default:
				break;
			}
			if (view != null)
				view.setTag(holder);
		} else {
			view = convertView;
			holder = (ChildViewHolder) view.getTag();
		}

		// Fetched through getChild, so a position that is no longer in the list returns the bare
		// (possibly recycled) view without binding anything.
		final SelectItem item = (SelectItem) getChild(groupPosition,
				childPosition);
		if (item == null) {
			return view;
		}
		boolean isScanGroup = item instanceof ScanGroup;
		boolean isValueItem = item instanceof ValueItem;
		boolean isFileItem = item instanceof FileItem;
		boolean isAppItem = item instanceof AppItem;
		boolean isUriItem = item instanceof UriItem;
		// All five of these types are TYPE_NORMAL rows and share the title, size and checkbox
		// binding; the branches below only add the icon, label, subscript and row listeners.
		if (isScanGroup || isValueItem || isFileItem || isAppItem || isUriItem) {
			holder.nameText.setText(item.title);
			holder.fileSize.setText(FileSizeFormatter.formatSize(item.size));
			holder.setState(item.getSelectState());
			holder.checkBox.setOnClickListener(createCheckClickListener(item,
					groupPosition));

			if (isScanGroup) {
				final ScanGroup group = (ScanGroup) item;
				// selectAll doubles as the expanded flag: createExpandClickListener sets it to
				// true when the group's children are spliced in after it.
				if (!group.selectAll) {
					holder.subscriptLayout.setVisibility(View.VISIBLE);
				} else {
					holder.subscriptLayout.setVisibility(View.GONE);
				}
				// 系统垃圾特别处理
				if ("com.android.system.cache".equals(group.groupName)) {
					holder.labelText.setText(R.string.junk_suggest_title);
					holder.rowLayout.setOnLongClickListener(null);
				} else {
					holder.fileSize.setText(FileSizeFormatter
							.formatSize(item.size));
					holder.labelText.setText(group.dirPath);
					holder.rowLayout
							.setOnLongClickListener(createCacheLongClickListener(
									group, groupPosition));
				}

				// Two fixed group names get bundled icons. Any other groupName is treated as a
				// package name for an app-icon lookup, falling back to the folder image.
				if ("com.android.system.cache".equals(group.groupName)) {
					holder.icon
							.setImageResource(R.drawable.system_cache_icon);
				} else if ("adsdk".equals(group.groupName)) {
					holder.icon.setImageResource(R.drawable.big_file_folder);
				} else {
					Drawable appIcon = AppUtils.getAppIcon(
							view.getContext(), group.groupName);
					if (appIcon != null) {
						holder.icon.setImageDrawable(appIcon);
					} else {
						holder.icon.setImageResource(R.drawable.big_file_folder);
					}
				}
				// Tapping the row expands or collapses this ScanGroup's cache entries in place.
				holder.rowLayout.setOnClickListener(createExpandClickListener(
						group, groupPosition, childPosition));

			} else if (isValueItem) {
				// Residual-file row: a tap opens the clean dialog and a long press offers the
				// ignore list.
				final ValueItem valueItem = (ValueItem) item;
				holder.icon.setImageResource(R.drawable.big_file_folder);
				holder.subscriptLayout.setVisibility(View.GONE);
				holder.labelText.setText(R.string.junk_suggest_title);
				holder.rowLayout.setOnClickListener(createResidualClickListener(
						valueItem, groupPosition));
				holder.rowLayout.setOnLongClickListener(createFolderLongClickListener(
						valueItem, groupPosition));
			} else if (isFileItem && ((FileItem)item).fileInfo != null) {//apk file
				final FileItem fileItem = (FileItem) item;
				if(fileItem.fileInfo.uri != null) {
					Drawable appIcon = AppUtils.getAppIcon(view.getContext(), fileItem.fileInfo.uri.toString());
					if (appIcon != null) {
						holder.icon.setImageDrawable(appIcon);
					}else{
						holder.icon.setImageResource(R.drawable.big_file_folder);
					}
				}else if(!TextUtils.isEmpty(fileItem.fileInfo.summary)) {
					Drawable appIcon = AppUtils.getAppIcon(view.getContext(), fileItem.fileInfo.summary);
					if (appIcon != null) {
						holder.icon.setImageDrawable(appIcon);
					} else {
						holder.icon.setImageResource(R.drawable.big_file_folder);
					}
				}else{
					holder.icon.setImageResource(R.drawable.big_file_folder);
				}
				holder.subscriptLayout.setVisibility(View.GONE);
				String suffix = fileItem.fileInfo.extension;
				String label = "[" + fileItem.fileInfo.description + "]" + suffix;
				holder.labelText.setText(label);
				holder.rowLayout.setOnClickListener(createApkClickListener(fileItem, groupPosition));
				holder.rowLayout.setOnLongClickListener(createApkLongClickListener(fileItem, groupPosition));
			} else if (isAppItem) {
				final AppItem appItem = (AppItem) item;
				holder.subscriptLayout.setVisibility(View.GONE);
				// userApp 0 and 1 each get their own suggestion label.
				if (appItem.getApp().userApp == 0) {
					holder.labelText.setText(R.string.system_app_enable_clean);
				} else if(appItem.getApp().userApp == 1){
					holder.labelText.setText(R.string.use_app_suggest_clean);
				}
				holder.rowLayout.setOnClickListener(createAppClickListener(
						appItem, groupPosition));
				Drawable appIcon = AppUtils.getAppIcon(view.getContext(), appItem.getApp().packageName);
				if (appIcon != null) {
					holder.icon.setImageDrawable(appIcon);
				} else {
					holder.icon.setImageResource(R.drawable.big_file_folder);
				}
				holder.rowLayout.setOnLongClickListener(createAppLongClickListener(appItem));
			} else if (isUriItem) {
				// Media row: a thumbnail is loaded from the uri when one exists. A tap only shows
				// an information dialog, with no clean action.
				final UriItem videoItem = (UriItem) item;
				holder.subscriptLayout.setVisibility(View.GONE);
				if (videoItem.uri != null) {
					// 加载Uri
					holder.icon.setImageURI(videoItem.uri);
				} else {
					holder.icon.setImageResource(R.drawable.clear_ic_shortvideo_file);
				}
				holder.labelText.setText(R.string.junk_suggest_title);
				holder.rowLayout.setOnLongClickListener(null);
				holder.rowLayout.setOnClickListener(createVideoTipListener(videoItem));
			}
		} else if (item instanceof ScanResult) {
			final ScanResult result = (ScanResult) item;
			holder.typeName.setText(result.title);
			holder.typeSize.setText(FileSizeFormatter.formatSize(result.size));
			holder.typeIcon.setImageResource(R.drawable.junk_app_logo_cache);
			holder.typeCheck.setVisibility(View.VISIBLE);
			// The small check only distinguishes selected (state 1) from everything else;
			// third-level rows never show the partial look.
			boolean selected = result.getSelectState() == 1;
			holder.typeCheck.setSelected(selected);
			holder.threeLevelLayout.setOnClickListener(createTipClickListener(result));
			holder.threeLevelLayout.setOnLongClickListener(null);
			holder.typeCheck.setOnClickListener(createChildCheckListener(result, groupPosition,
					childPosition));
		} else if (item instanceof CacheItem) {
			final CacheItem cacheItem = (CacheItem) item;
			holder.typeName.setText(cacheItem.title);
			holder.typeSize
					.setText(FileSizeFormatter.formatSize(cacheItem.size));
			// A cache entry with no files is display-only: its check is hidden, it has no tap or
			// long-press actions, and it shows the owning app's icon. Entries with files get a
			// check, the clean dialog and the ignore dialog.
			if (cacheItem.fileCount == 0) {
				holder.typeCheck.setVisibility(View.INVISIBLE);
				holder.threeLevelLayout.setOnClickListener(null);
				holder.threeLevelLayout.setOnLongClickListener(null);
				Drawable appIcon = AppUtils.getAppIcon(view.getContext(), cacheItem.packageName);
				if (appIcon != null) {
					holder.typeIcon.setImageDrawable(appIcon);
				} else {
					holder.typeIcon.setImageResource(R.drawable.big_file_folder);
				}
			} else {
				holder.typeCheck.setVisibility(View.VISIBLE);
				holder.typeIcon.setImageResource(R.drawable.junk_app_logo_cache);
				boolean selected = cacheItem.getSelectState() == 1;
				holder.typeCheck.setSelected(selected);
				holder.threeLevelLayout.setOnClickListener(createDirClickListener(cacheItem, groupPosition));
				holder.threeLevelLayout.setOnLongClickListener(createDirLongClickListener(cacheItem, groupPosition));
				holder.typeCheck.setOnClickListener(createChildCheckListener(
								cacheItem, groupPosition, childPosition));
			}
		}
		return view;
	}

	@Override
	public int getChildTypeCount() {
		// Two layouts: junk_item_child for second-level rows and junk_item_three_level for cache
		// entries.
		return TYPE_COUNT;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Returns 1 (TYPE_EXPANDABLE) only for ScanResult or CacheItem children. A group index
		// outside the list, or a group with no children, yields 0.
		List<SelectItem> items = null;
		if (groups != null && groupPosition < groups.size() && groupPosition > -1)
			items = groups.get(groupPosition).getChildren();
		if (items != null && items.size() > 0
				&& (items.get(childPosition) instanceof ScanResult || items.get(childPosition) instanceof CacheItem)) {
			return 1;
		}
		return 0;
	}

	/**
	 * 為二層的layout添加事件，展开或收起缓存子项
	 */
	private OnClickListener createExpandClickListener(final ScanGroup group,
			final int groupPosition, final int childPosition) {
		return new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (group == null) {
					return;
				}
				if (groupPosition >= groups.size()) {
					return;
				}
				List<SelectItem> items = groups.get(groupPosition).getChildren();
				SelectItem item = null;
				if (childPosition < items.size()) {
					item = items.get(childPosition);
				}
				if (item == null) {
					return;
				}
				if (item instanceof ScanGroup) {
					List<SelectItem> cacheItems = ((ScanGroup) item).children;
					if (group.selectAll) {
						view.findViewById(R.id.junk_child_subscript)
								.setVisibility(View.GONE);
						group.selectAll = false;
						items.removeAll(cacheItems);
					} else {
						view.findViewById(R.id.junk_child_subscript)
								.setVisibility(View.VISIBLE);
						group.selectAll = true;
						// childPosition + 1 is only correct because every change to the list
						// redraws it and rebinds this listener with current positions.
						items.addAll(childPosition + 1, cacheItems);
					}
					refreshList(false);
				}
			}
		};
	}

	private OnClickListener createTipClickListener(final ScanResult scanResult) {
		// A null item gets a null listener, which clears any tap handler left on the recycled row.
		if (scanResult == null) {
			return null;
		}
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final MarketBaseDialog dialog = new MarketBaseDialog(activity);
				dialog.setContentLayout(R.layout.dialog_clean_tip)
						.setTitleText(scanResult.title)
						.setOnInflateListener(new MarketBaseDialog.OnInflateListener() {
									@Override
									public void onInflate(View view) {
										if (view == null) {
											return;
										}
										TextView tipTxt = (TextView) view.findViewById(R.id.tv_clean_dialog_tip_des);
										TextView tipSize = (TextView) view.findViewById(R.id.tv_clean_dialog_tip_size);
										if (tipTxt != null && tipSize != null) {
											tipTxt.setText(view.getContext().getString(R.string.clean_dialog_tencent_tip, scanResult.scanPath, scanResult.title));
											tipSize.setText(view.getContext().getString(R.string.clean_dialog_tip_size) + FileSizeFormatter.formatSize(scanResult.size));
										}
									}
								})
						.setSingleButtonRes(R.string.clean_dialog_tip_txt,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								});
				// The dialog shows where the data was scanned and its size, offers only a dismiss
				// button, and is shown only while the activity is still usable.
				if (!ActivityUtils2.isActivityInvalid(activity)) {
					dialog.show();
			   }
			}
		};
	}

	/**
	 * 為二層跟进程的layout添加事件
	 */
	private OnClickListener createAppClickListener(final AppItem appItem,
			final int groupPosition) {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (appItem == null) {
					return;
				}
				// The confirm button's label is chosen here, and the confirm action below branches
				// on the same userApp value.
				int state = R.string.clear;
				// For userApp 0 the confirm button toggles selection, so its label follows the
				// current state. All other types get the clear label.
				if (appItem.getApp().userApp == 0) {
					if (1 == appItem.getSelectState()) {
						state = R.string.not_checked;
					} else {
						state = R.string.check;
					}
				}
				final MarketBaseDialog dialog = new MarketBaseDialog(activity);
				// The dialog shows the memory size of the entry. The force-stop text closes the
				// dialog before launching settings, so the two screens do not stack.
				dialog.setContentLayout(R.layout.dialog_clean_ram2)
						.setTitleText(appItem.title)
						.setOnInflateListener(
								new MarketBaseDialog.OnInflateListener() {
									@Override
									public void onInflate(View view) {
										if (view == null) {
											return;
										}
										TextView ramSizeTextView = (TextView) view
												.findViewById(R.id.tv_ram_size);
										TextView forceStopTextView = (TextView) view
												.findViewById(R.id.tv_forced_stop);
										// userApp 0 hides the force-stop link. For the others it
										// opens the system app-details screen for the package.
										if (appItem.getApp().userApp == 0) {
											forceStopTextView
													.setVisibility(View.GONE);
										}
										ramSizeTextView
												.setText(FileSizeFormatter.formatSize(appItem.size));
										forceStopTextView
												.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View v) {
														dialog.cancel();

														try {
															// Opens the system details page for the package
															// through a package-scheme Uri. If that launch
															// throws, the general settings screen is tried, and
															// a second failure is ignored.
															Intent intent = new Intent(
																	"android.settings.APPLICATION_DETAILS_SETTINGS");
															intent.setData(Uri
																	.fromParts(
																			PACKAGE_SCHEME,
																			appItem.app.packageName,
																			null));
															activity.startActivityForResult(
																	intent, 17);
														} catch (Exception e) {
															Intent intent = new Intent(
																	"android.settings.SETTINGS");
															try {
																activity.startActivity(intent);
															} catch (Exception e2) {
															}
														}
													}
												});
									}
								})
						.setDoubleButtonsRes(R.string.no_zh,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								}, state, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();

										if (appItem.getApp().userApp == 0) {
											// XOR with 1 flips 1 to 0 and 0 to 1, which toggles
											// the check for userApp 0.
											appItem.setSelectState(appItem
													.getSelectState() ^ 1);
										} else {
											// For apps that are not userApp 0, the row leaves the
											// list and its size is taken off the group's total
											// before the process is killed. For example, a 300 MB
											// group with a 50 MB app drops to 250 MB.
											groups.get(groupPosition)
													.getChildren()
													.remove(appItem);
											groups.get(groupPosition)
													.setSize(groups.get(
															groupPosition)
															.getSize()
															- appItem.size);
											ProcessCleaner.killProcessItem(
													activity.getApplicationContext(),
													appItem);
										}
										// refreshList(true) also drops the group when this was its
										// last child.
										refreshList(true);
									}
								});
				// Dialogs are not shown for a finishing activity.
				if (!activity.isFinishing()) {
					dialog.show();
				}
			}
		};
	}

	/**
	 * 为二层跟缓存垃圾的layout添加事件
	 */
	private OnClickListener createDirClickListener(final CacheItem cacheItem,
			final int groupPosition) {
		// Clean dialog for one cache entry. The cache item's groupName serves as the suggestion
		// text, with a default string when it is empty. Clearing updates the list and sizes first,
		// then starts deleting the entry's file paths in the background, without checking the
		// result.
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (cacheItem == null) {
					return;
				}
				final MarketBaseDialog dialog = new MarketBaseDialog(activity);
				dialog.setContentLayout(R.layout.dialog_clean2)
						.setTitleText(cacheItem.title)
						.setOnInflateListener(
								new MarketBaseDialog.OnInflateListener() {
									@Override
									public void onInflate(View view) {
										if (view == null) {
											return;
										}
										view.findViewById(R.id.rl).setVisibility(View.VISIBLE);
										view.findViewById(R.id.ll).setVisibility(View.GONE);
										TextView summary = (TextView) view.findViewById(R.id.dialog_message);
										TextView fileSize = (TextView) view.findViewById(R.id.dialog_size);
										TextView checkBox = (TextView) view.findViewById(R.id.dialogcheckbox);
										String suggest = cacheItem.groupName;
										if (!TextUtils.isEmpty(suggest)) {
											summary.setText(suggest);// 清理建议
										} else {
											summary.setText(activity.getString(R.string.clean_suggest_default));// 清理建议
										}
										fileSize.setText(
												activity.getString(R.string.size_format, FileSizeFormatter.formatSize(cacheItem.size)));
										checkBox.setVisibility(View.GONE);
									}
								})
						.setDoubleButtonsRes(R.string.no_zh,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								}, R.string.clear, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();

										// The entry is removed from the flat child list and from
										// its owning ScanGroup, and its size is taken off both the
										// ScanGroup and the top group, so all three views of the
										// data agree.
										groups.get(groupPosition).getChildren().remove(cacheItem);
										ScanGroup scanGroup = findCache(groupPosition, cacheItem.packageName);
										// If no owning ScanGroup is found, the failure is printed
										// and the top-level size is still reduced below.
										try {
											scanGroup.children.remove(cacheItem);
											scanGroup.size = scanGroup.size - cacheItem.size;

										} catch (Exception e) {
											e.printStackTrace();
										}
										groups.get(groupPosition).setSize(groups.get(groupPosition).getSize()- cacheItem.size);
										refreshList(true);
										
										ArrayList<String> filePaths = cacheItem.filePaths;
										if(filePaths != null) {
											StorageUtils.deleteAllAsync(filePaths);
										}
									}
								});
				if (!activity.isFinishing()) {
					dialog.show();
				}
			}
		};
	}

	/**
	 * 为二层跟垃圾残留的layout添加事件
	 */
	private OnClickListener createResidualClickListener(
			final ValueItem valueItem, final int groupPosition) {
		// Thin wrapper so the dialog logic can live in showResidualDialog.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				showResidualDialog(valueItem, groupPosition);
			}
		};
	}

	/**
	 * Thin wrapper so the dialog logic can live in showApkDialog.
	 */
	private OnClickListener createApkClickListener(final FileItem fileItem, final int groupPosition) {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showApkDialog(fileItem, groupPosition);
			}
		};
	}
	
	/**
	 * 二层check点击事件
	 */
	private OnClickListener createCheckClickListener(final SelectItem item,
			final int groupPosition) {
		// Unchecking forces the parent group to 0 at once. Checking leaves the parent alone, and
		// getGroupState recomputes it on the next draw. A ScanGroup carries its children along in
		// both directions, so any of them spliced into the list change their third-level checks
		// too.
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (item == null) {
					return;
				}

				if (item.getSelectState() == 1) {
					groups.get(groupPosition).setSelectState(0);

					if (item instanceof ScanGroup) {
						item.setSelectState(0);
						for (SelectItem cacheItem : ((ScanGroup) item).children) {
							cacheItem.setSelectState(0);
						}

					} else {
						item.setSelectState(0);
					}
				} else {
					if (item instanceof ScanGroup) {
						item.setSelectState(1);
						for (SelectItem cacheItem : ((ScanGroup) item).children) {
							cacheItem.setSelectState(1);
						}

					} else {
						item.setSelectState(1);
					}
				}
				refreshList(false);
				sendRefreshMessage();
			}
		};
	}

	/**
	 * 为二层跟文件夹layout添加长按事件
	 */
	private OnLongClickListener createFolderLongClickListener(final ValueItem valueItem, final int groupPosition) {
		// Long press on a residual folder offers the ignore list. The row is stored with its label
		// as the path and the REMAIN type, and the item is removed only if the insert reports
		// success.
		return new OnLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View arg0) {

				if (valueItem == null) {
					return false;
				}

				final MarketBaseDialog dialog = new MarketBaseDialog(activity);
				dialog.setContentLayout(R.layout.dia_add_trust2).setOnInflateListener(new MarketBaseDialog.OnInflateListener() {
							@Override
							public void onInflate(View view) {
								if (view == null) {
									return;
								}
								ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
								TextView nameView = (TextView) view.findViewById(R.id.tv_name);
								// The folder icon is always used, because a residual entry has no
								// owning app to draw.
								nameView.setText(valueItem.title);
								iconView.setImageResource(R.drawable.big_file_folder);
							}
						}).setSingleButtonRes(R.string.join_ignore_list, new View.OnClickListener() {@Override
					public void onClick(View v) {
						dialog.cancel();

						ContentValues cv = new ContentValues();
						cv.put("file_name", valueItem.title);
						cv.put("file_path", valueItem.label);
						cv.put("file_size", valueItem.size);
						cv.put("file_type", ItemType.REMAIN.ordinal());

						if (ignoreDb.insert(cv)) {
							groups.get(groupPosition).getChildren()
									.remove(valueItem);
							refreshList(true);
						}
					}
				});

				if (!activity.isFinishing()) {
					dialog.show();
				}

				return true;
			}

		};
	}

	/**
	 * 为二层跟缓存分组layout添加长按事件
	 */
	private OnLongClickListener createCacheLongClickListener(final ScanGroup cacheGroup, final int groupPosition) {
		// Long press on a cache group ignores the whole package, storing groupName as the path
		// with the CACHE type. The press is consumed even when the group is null.
		return new OnLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View arg0) {

				if (cacheGroup == null) {
					return true;
				}

				final MarketBaseDialog dialog = new MarketBaseDialog(activity);
				dialog.setContentLayout(R.layout.dia_add_trust2).setOnInflateListener(new MarketBaseDialog.OnInflateListener() {

					@Override
					public void onInflate(View view) {
						if (view == null) {
							return;
						}
						ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
						TextView name = (TextView) view.findViewById(R.id.tv_name);
						name.setText(cacheGroup.title);
						Drawable drawable = AppUtils.getAppIcon(view.getContext(), cacheGroup.groupName);
						if (drawable != null) {
							icon.setImageDrawable(drawable);
						}
					}
				}).setSingleButtonRes(R.string.join_ignore_list, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();

						ContentValues cv = new ContentValues();
						cv.put("file_name", cacheGroup.title);
						cv.put("file_path", cacheGroup.groupName);
						cv.put("file_size", cacheGroup.size);
						cv.put("file_type", ItemType.CACHE.ordinal());
						if (ignoreDb.insert(cv)) {
							// When the group is expanded, its spliced children are removed first,
							// so no third-level rows remain after their ScanGroup is gone.
							if (cacheGroup.selectAll) {
								groups.get(groupPosition).getChildren()
										.removeAll(cacheGroup.children);
							}
							groups.get(groupPosition).getChildren()
									.remove(cacheGroup);
							refreshList(true);
						}

					}
				});

				if (!activity.isFinishing()) {
					dialog.show();
				}

				return true;
			}

		};
	}

	/**
	 * 为二层跟进程长按item layout添加事件
	 */
	private OnLongClickListener createAppLongClickListener(final AppItem appItem) {
		// Long press on a process row writes nothing to the ignore table. It offers a single
		// button that flips the selection, labelled for the state it will switch to.
		return new OnLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View arg0) {

				if (appItem == null) {
					return true;
				}

				final MarketBaseDialog dialog = new MarketBaseDialog(activity);
				dialog.setContentLayout(R.layout.dia_add_trust2).setOnInflateListener(new MarketBaseDialog.OnInflateListener() {
					@Override
					public void onInflate(View view) {
						if (view == null) {
							return;
						}
						ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
						TextView name = (TextView) view.findViewById(R.id.tv_name);
						Drawable drawable = AppUtils.getAppIcon(icon.getContext(), appItem.getApp().packageName);
						if (drawable != null) {
							icon.setImageDrawable(drawable);
						}
						name.setText(appItem.title);
					}
				});

				if (appItem.getSelectState() == 1) {
					dialog.setSingleButton(activity.getString(R.string.not_checked), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							// XOR with 1 maps 1 to 0 and 0 to 1; the button is only offered from
							// those two states.
							appItem.setSelectState(appItem.getSelectState()^ 1);
							refreshList(false);
						}
					});
				} else {
					dialog.setSingleButton(activity.getString(R.string.check), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							appItem.setSelectState(appItem.getSelectState()^1);
							refreshList(false);
						}
					});
				}

				if (!activity.isFinishing()) {
					dialog.show();
				}

				return true;
			}
		};
	}

	/**
	 * 为三层缓存项的layout添加长按事件
	 */
	private OnLongClickListener createDirLongClickListener(
			final CacheItem cacheItem, final int groupPosition) {
		// Long press on a cache entry writes one ignore row per file path, each named label plus
		// title and each carrying the full entry size. Insert results are ignored. The entry is
		// then removed and sizes reduced just as the clean action does. A null path list closes
		// the dialog and changes nothing.
		return new OnLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View arg0) {
				if (cacheItem == null) {
					return false;
				}
				final MarketBaseDialog dialog = new MarketBaseDialog(activity);
				dialog.setContentLayout(R.layout.dia_add_trust2)
						.setOnInflateListener(
								new MarketBaseDialog.OnInflateListener() {
									@Override
									public void onInflate(View view) {
										if (view == null) {
											return;
										}
										ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
										TextView nameView = (TextView) view.findViewById(R.id.tv_name);
										Drawable drawable = AppUtils.getAppIcon(iconView.getContext(),
														cacheItem.packageName);
										if (drawable != null) {
											iconView.setImageDrawable(drawable);
										}
										nameView.setText(cacheItem.title);
									}
								})
						.setSingleButtonRes(R.string.join_ignore_list,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();

										if (cacheItem.filePaths == null) {
											return;
										}
										String fileName = cacheItem.label
												+ cacheItem.title;
										for (String path : cacheItem.filePaths) {
											ContentValues cv = new ContentValues();
											cv.put("file_name", fileName);
											cv.put("file_path", path);
											cv.put("file_size", cacheItem.size);
											cv.put("file_type",
													ItemType.CACHE.ordinal());
											ignoreDb.insert(cv);
										}
										groups.get(groupPosition).getChildren()
												.remove(cacheItem);
										ScanGroup scanGroup = findCache(
												groupPosition,
												cacheItem.packageName);
										// Unlike the clean action, a missing owner is checked here
										// rather than caught.
										if (scanGroup != null) {
											scanGroup.children
													.remove(cacheItem);
											scanGroup.size = scanGroup.size
													- cacheItem.size;
										}

										groups.get(groupPosition)
												.setSize(
														groups.get(
																groupPosition)
																.getSize()
																- cacheItem.size);
										refreshList(true);
									}
								});

				if (!activity.isFinishing()) {
					dialog.show();
				}

				return true;
			}
		};
	}

	private void showApkDialog(final FileItem fileItem, final int groupPosition) {
		if (fileItem == null || fileItem.fileInfo == null) {
			return;
		}
		// summary holds the file path, which is used for display, ignoring, and deletion.
		final String filePath = fileItem.fileInfo.summary;
		final MarketBaseDialog dialog = new MarketBaseDialog(activity);
		dialog.setContentLayout(R.layout.dialog_clean2)
				.setTitleRes(R.string.apk_file)
				.setOnInflateListener(new MarketBaseDialog.OnInflateListener() {
					@Override
					public void onInflate(View view) {
						if (view == null) {
							return;
						}
						((View)view.findViewById(R.id.rl)).setVisibility(View.GONE);
						((View)view.findViewById(R.id.ll)).setVisibility(View.VISIBLE);
						TextView fileSize = (TextView) view.findViewById(R.id.tv_file_size);
						TextView version = (TextView) view.findViewById(R.id.tv_version);
						TextView date = (TextView) view.findViewById(R.id.tv_date);
						TextView path = (TextView) view.findViewById(R.id.tv_path);
						TextView detailTv = (TextView) view.findViewById(R.id.tv_go_details);
						// The details text ignores the file's parent directory: it stores that
						// directory with the APKFILE type, then removes every file row in this
						// group whose path starts with the directory. Example: for
						// /sdcard/Download/a.apk, rows for /sdcard/Download/b.apk and
						// /sdcard/Download/x/c.apk go too.
						detailTv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.cancel();
								File file = new File(filePath);  //记录父路径到忽略列表，并删除属于此父路径的子路径记录
								// Only an existing file yields a parent directory; a missing one
								// stores nothing.
								if(file.exists()) {
									String parentPath = file.getParent();
									ContentValues cv = new ContentValues();
									cv.put("file_name", parentPath);
									cv.put("file_path", parentPath);
									cv.put("file_type", ItemType.APKFILE.ordinal());
									ignoreDb.insert(cv);
								}
								//从分组列表中删除此目录下的记录
								removeChildrenInDir(filePath, groupPosition);
								refreshList(true);
							}
						});
						fileSize.setText(FileSizeFormatter.formatSize(fileItem.size));
						// The extension field is shown as the version, the same field the list row
						// puts after the bracketed description.
						version.setText(fileItem.fileInfo.extension);
						date.setText(DateUtils2.formatDate(fileItem.fileInfo.lastModified));
						path.setText(filePath);
					}
				})
				.setDoubleButtonsRes(R.string.no_zh,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						}, R.string.clear, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								
								//从列表中移除这个文件
								groups.get(groupPosition).getChildren().remove(fileItem);
								// Clearing takes the file's size off the group total and refreshes
								// before the background delete starts.
								groups.get(groupPosition).setSize(groups.get(groupPosition).getSize()- fileItem.size);
								refreshList(true);
								
								//异步线程删除选中文件
								StorageUtils.deleteAsync(new File(filePath));
							}
						});
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 为二层跟apk安装包文件添加长按事件
	 */
	private OnLongClickListener createApkLongClickListener(final FileItem fileItem, final int groupPosition) {
		return new OnLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View arg0) {

				if (fileItem == null && fileItem.fileInfo == null) {
					return true;
				}

				final MarketBaseDialog dialog = new MarketBaseDialog(activity);
				dialog.setContentLayout(R.layout.dia_add_trust2)
						.setOnInflateListener(new MarketBaseDialog.OnInflateListener() {

							@Override
							public void onInflate(View view) {
								if (view == null) {
									return;
								}
								ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
								TextView name = (TextView) view.findViewById(R.id.tv_name);
								Drawable drawable = null;
								// The icon is resolved in the same order as in the list row: uri
								// first, then the stored path.
								if(fileItem.fileInfo.uri != null) {
									drawable = AppUtils.getAppIcon(icon.getContext(), fileItem.fileInfo.uri.toString());
									if (drawable != null) {
										icon.setImageDrawable(drawable);
									}
								}else if(!TextUtils.isEmpty( fileItem.fileInfo.summary)){
									drawable = AppUtils.getAppIcon(icon.getContext(), fileItem.fileInfo.summary);
									if (drawable != null) {
										icon.setImageDrawable(drawable);
									}
								}
								name.setText(fileItem.title);
							}
						}).setSingleButtonRes(R.string.join_ignore_list,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();

								ContentValues cv = new ContentValues();
								// The same path is stored as both name and path, with the APKFILE
								// type; the row is removed only when the insert succeeds.
								cv.put("file_name", fileItem.fileInfo.summary);
								cv.put("file_path", fileItem.fileInfo.summary);
								cv.put("file_size", fileItem.size);
								cv.put("file_type", ItemType.APKFILE.ordinal());
								if (ignoreDb.insert(cv)) {
									groups.get(groupPosition).getChildren().remove(fileItem);
									refreshList(true);
								}
							}
						});

				if (!activity.isFinishing()) {
					dialog.show();
				}

				return true;
			}
		};
	}

	/**
	 * 显示垃圾残留的清理对话框
	 */
	private void showResidualDialog(final ValueItem valueItem, final int groupPosition) {
		if (valueItem == null) {
			return;
		}

		// Residual clean dialog. The extra text shows how many paths the entry holds, and tapping
		// it opens a screen listing them. Clearing removes the row and deletes every path in the
		// background.
		final MarketBaseDialog dialog = new MarketBaseDialog(activity);
		dialog.setContentLayout(R.layout.dialog_clean2)
				.setTitleRes(R.string.header_residual)
				.setOnInflateListener(new MarketBaseDialog.OnInflateListener() {
					@Override
					public void onInflate(View view) {
						if (view == null) {
							return;
						}
						view.findViewById(R.id.rl).setVisibility(View.VISIBLE);
						view.findViewById(R.id.ll).setVisibility(View.GONE);
						TextView summary = (TextView) view.findViewById(R.id.dialog_message);
						TextView fileSize = (TextView) view.findViewById(R.id.dialog_size);
						TextView checkBox = (TextView) view.findViewById(R.id.dialogcheckbox);
						checkBox.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent detailIntent = new Intent(activity, FileDetailsActivityPaths.class);
								detailIntent.putExtra("title_name", valueItem.title);
								// The cast requires tags to be an ArrayList at run time; any other
								// List type would throw here.
								detailIntent.putStringArrayListExtra("dirs", (ArrayList<String>) valueItem.tags);
								activity.startActivity(detailIntent);
							}
						});
						String suggest = valueItem.title;
						if (!TextUtils.isEmpty(suggest)) {
							summary.setText(suggest);// 清理建议
						} else {
							summary.setText(activity.getString(R.string.clean_suggest_default));// 清理建议
						}
						fileSize.setText(
								activity.getString(R.string.size_format, FileSizeFormatter.formatSize(valueItem.size)));
						// The count string is parsed as HTML, so markup in that resource is
						// rendered.
						checkBox.setText(Html.fromHtml(activity.getString(R.string.contain_number_file,
								valueItem.tags.size())));
					}
				})
				.setDoubleButtonsRes(R.string.no_zh,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						}, R.string.clear, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();

								groups.get(groupPosition).getChildren()
										.remove(valueItem);
								refreshList(true);
								
								//异步线程删除选中文件
								StorageUtils.deleteAllAsync(valueItem.tags);
							}
						});
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	private OnClickListener createVideoTipListener(final UriItem videoItem) {
		if (videoItem == null) {
			return null;
		}
		// Information-only dialog for media entries, showing the title and size with a single
		// dismiss button.
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final MarketBaseDialog dialog = new MarketBaseDialog(activity);
				dialog.setContentLayout(R.layout.dialog_clean_tip)
						.setTitleText(videoItem.title + "缓存")
						.setOnInflateListener(
								new MarketBaseDialog.OnInflateListener() {
									@Override
									public void onInflate(View view) {
										if (view == null) {
											return;
										}
										TextView tipTxt = (TextView) view.findViewById(R.id.tv_clean_dialog_tip_des);
										TextView tipSize = (TextView) view.findViewById(R.id.tv_clean_dialog_tip_size);
										if (tipTxt != null && tipSize != null) {
											tipTxt.setText(view.getContext().getString(R.string.clean_dialog_video_tip, videoItem.title));
											tipSize.setText(view.getContext().getString(R.string.clean_dialog_tip_size) + FileSizeFormatter.formatSize(videoItem.size));
										}
									}
								})
						.setSingleButtonRes(R.string.clean_dialog_tip_txt,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								});
				if (!ActivityUtils2.isActivityInvalid(activity)) {
					dialog.show();
				}
			}
		};
	}

	// ----------------辅助方法------------------//
	/**
	 * 刷新界面，是否删除空的节点
	 * 
	 * @param isSave 为true时删除空的分组和空的缓存分组
	 */
	public void refreshList(boolean isSave) {
		// With isSave, groups with no children are dropped first. Then, in each surviving group,
		// the first ScanGroup with no children is removed; the break stops the for-each right
		// after that removal, so at most one is removed per group per call. A group emptied by
		// that removal is not dropped until a later call.
		if (isSave) {
			// 清除空分组
			for (Iterator<TreeNode> its = groups.iterator(); its.hasNext();) {
				TreeNode group = its.next();
				if (group.getChildren() == null || group.getChildren().size() == 0) {
					its.remove();
					continue;
				}

				List<SelectItem> childs = group.getChildren();
				for (SelectItem child : childs) {
					if (child instanceof ScanGroup) {
						List<SelectItem> items = ((ScanGroup) child).children;
						if (items == null || items.size() == 0) {
							childs.remove(child);
							break;
						}
					}
				}
			}
		}
		// Always redraws, which also rebinds every position-based listener.
		this.notifyDataSetChanged();
	}

	final ScanGroup findCache(int groupIndex, String packageName) {
		// Returns the first ScanGroup in the group whose groupName equals the package name, or
		// null when none matches; third-level entries find their owner this way.
		List<SelectItem> items = groups.get(groupIndex).getChildren();
		for (SelectItem cacheItem : items) {
			if (!(cacheItem instanceof ScanGroup)) {
				continue;
			}
			ScanGroup cacheGroup = (ScanGroup) cacheItem;
			if (cacheGroup.groupName.equals(packageName)) {
				return cacheGroup;
			}
		}
		return null;
	}

	// 删除指定路径父目录下的所有安装包记录
	final void removeChildrenInDir(String filePath, int groupIndex) {
		// An empty path, or a file that no longer exists, removes nothing, because no parent
		// directory can be derived.
		if(TextUtils.isEmpty(filePath)){
			return;
		}
		File file = new File(filePath);
		if(!file.exists()){
			return;
		}
		String parentDir = file.getParent();
		List<SelectItem> childs = groups.get(groupIndex).getChildren();
		// Matches are collected first and removed afterwards, since removing inside the for-each
		// loop would break its iteration.
		List<SelectItem> removeList = new ArrayList<>();
		for(SelectItem item : childs){
			if(item instanceof FileItem){
				FileItem fileItem = (FileItem)item;
				FileInfo fileInfo = fileItem.fileInfo;
				if (fileInfo != null) {
					// A plain string prefix test on summary, so files in nested subdirectories of
					// the parent also match.
					if (fileInfo.summary.startsWith(parentDir)) {
						removeList.add(fileItem);
					}
				}
			}
		}
		childs.removeAll(removeList);
	}

	private void sendRefreshMessage() {
		// The message comes from the shared pool, and its what value is read by whoever owns the
		// handler; this adapter sends no other data with it.
		Message msg = Message.obtain();
		msg.what = 257;
		handler.sendMessage(msg);
	}
}
