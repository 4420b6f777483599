/*
 * Result page for a finished clean, built on DefaultCleanOverFragment with a header that states
 * how much was removed. newInstance hands the size to buildArguments, createHeaderView reads it
 * back from the arguments to fill the description, and onCreate posts an enabled "clean"
 * CleanEvent on the default EventBus. filterFunctions takes the junk-clean card out of the
 * function list.
 */
package com.ralrobex.ui.dumpclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.syridor.live.support.CleanEvent;
import com.syridor.live.support.CommonFunctionItem;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("all")
public class CleanResultFragment extends DefaultCleanOverFragment {

    private View headRootView;
    /**
     * Read only when the header is created; true unless hideHeadRoot was called first.
     */
    private boolean headRootVisible = true;

    public static CleanResultFragment newInstance(long deleteSize) {
        CleanResultFragment fragment = new CleanResultFragment();

        Bundle bundle = fragment.buildArguments(deleteSize, 0);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getPageTitle() {
        return "clean";
    }

    /**
     * The description is set only when splitSize returns exactly two parts, number and unit;
     * otherwise the layout's own text stays. The joined text is passed through Html.fromHtml, so
     * the string resource may carry markup.
     */
    @Override protected View createHeaderView() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result,
                headContainer, false);
        if (getArguments() != null) {
            deleteSize = getArguments().getLong("bundle_key_delete_size");
        }

        header.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);

        headRootView = header.findViewById(R.id.head_root_view);
        headRootView.setVisibility(headRootVisible ? View.VISIBLE : View.GONE);

        String[] sizeString = FileSizeFormatter.splitSize(deleteSize);

        if (sizeString != null && sizeString.length == 2) {
            String number = sizeString[0];
            String units = sizeString[1];
            String desc = getString(R.string.gc_clean_result_desc, number + units);
            TextView descTv = (TextView) header.findViewById(R.id.tv_clean_desc);
            descTv.setText(Html.fromHtml(desc));
        }

        return header;
    }

    /**
     * Acts only on a header that exists in an attached fragment, and leaves headRootVisible
     * unchanged, so a header created later still follows the flag.
     */
    public void showHeadRoot() {
        if (!isAdded()) {
            return;
        }

        if (headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes only the flag, so it affects headers created after this call and leaves a header
     * already on screen visible.
     */
    public void hideHeadRoot() {
        headRootVisible = false;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CleanEvent event = new CleanEvent();
        event.type = "clean";
        event.enabled = true;
        EventBus.getDefault().post(event);
    }

    @Override protected void filterFunctions(List<CommonFunctionItem> newCommonFunctionItems) {
        if (newCommonFunctionItems != null && newCommonFunctionItems.size() > 0) {
            Iterator<CommonFunctionItem> iterator = newCommonFunctionItems.iterator();
            while (iterator.hasNext()) {
                CommonFunctionItem item = iterator.next();
                if (item != null) {
                    // drop the junk-clean card from the result page
                    if (5 == item.type) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }
}
