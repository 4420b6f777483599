/*
 * Shows the finish page after APK cleaning. It builds a header stating the freed size, or that
 * nothing was found, and drops one entry from the shared function list. The size comes from
 * deleteSize, which newInstance packs into arguments through the parent's buildArguments. hideHead
 * takes effect only if it runs before createHeaderView reads showHead, while showHeadRoot can
 * reveal the head later.
 */
package com.ralrobex.ui.manager;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.DefaultCleanOverFragment;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.syridor.live.support.CleanEvent;
import com.syridor.live.support.CommonFunctionItem;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * Description:应用清理完成页面
 */
public class CleanOverResultFragment extends DefaultCleanOverFragment {
	/**
	 * Read when the header is built; false collapses the head root with GONE.
	 */
	private boolean showHead = true;
	private LinearLayout headRootView;

	public static CleanOverResultFragment newInstance(long deleteSize, long openTime) {
		CleanOverResultFragment fragment = new CleanOverResultFragment();
		fragment.setArguments(fragment.buildArguments(deleteSize, openTime));
		return fragment;
	}

	public void showHeadRoot() {
		// Does nothing until createHeaderView has set headRootView, or after the fragment leaves
		// its activity.
		if (isAdded() && headRootView != null) {
			headRootView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected View createHeaderView() {
		View view = LayoutInflater.from(getActivity())
				.inflate(R.layout.common_clean_over_result, headContainer, false);
		view.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);
		headRootView = (LinearLayout) view.findViewById(R.id.head_root_view);
		headRootView.setVisibility(showHead ? View.VISIBLE : View.GONE);
		TextView tvDesc = (TextView) view.findViewById(R.id.tv_clean_desc);
		// Zero or negative sizes show the no-APK text. Otherwise the number and unit from
		// splitSize are joined with no space and rendered as HTML inside the description.
		if (deleteSize <= 0) { //没有要删除的
			tvDesc.setText(getString(R.string.no_apk));
		} else {
			String[] strings = FileSizeFormatter.splitSize(deleteSize);
			String desc = getString(R.string.apk_clean_result_desc, strings[0] + strings[1]);
			tvDesc.setText(Html.fromHtml(desc));
		}
		return view;
	}

	public void hideHead() {
		showHead = false;
	}

	@Override
	protected String getPageTitle() {
		return "appClean";
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds a CleanEvent tagged "appClean", matching getPageTitle, with enabled set, and hands
		// it to the default EventBus on every create.
		CleanEvent refreshCommonFuction = new CleanEvent();
		refreshCommonFuction.type = "appClean";
		refreshCommonFuction.enabled = true;
		EventBus.getDefault().post(refreshCommonFuction);
	}
	@Override
	protected void filterFunctions(List<CommonFunctionItem> newCommonFunctionItems) {
		// Removes only the first item whose type is 3, skipping null items; later items of that
		// type stay in the list.
		if (newCommonFunctionItems != null && newCommonFunctionItems.size() > 0) {
			for (Iterator<CommonFunctionItem> iterator = newCommonFunctionItems.iterator();
					iterator.hasNext(); ) {
				CommonFunctionItem next = iterator.next();
				if (next != null && 3 == next.type) {
					iterator.remove();
					break;
				}
			}
		}
	}
}
