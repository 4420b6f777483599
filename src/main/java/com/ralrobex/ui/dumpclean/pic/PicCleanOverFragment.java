/*
 * Result page shown inside CleanFinishFragment after a picture clean. It stores the deleted size
 * through the base class's buildArguments and reads it back to fill the header text. It posts a
 * "picClean" CleanEvent on creation and removes one function entry from the list the base class
 * hands to filterFunctions.
 */
package com.ralrobex.ui.dumpclean.pic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.DefaultCleanOverFragment;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.util.EmptyUtils;
import com.syridor.live.support.CleanEvent;
import com.syridor.live.support.CommonFunctionItem;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 垃圾清理结束页面
 */
public class PicCleanOverFragment extends DefaultCleanOverFragment {

    public static PicCleanOverFragment newInstance(long deleteSize) {
        PicCleanOverFragment fragment = new PicCleanOverFragment();
        // The second value passed to buildArguments is always 0 here.
        fragment.setArguments(fragment.buildArguments(deleteSize, 0L));
        return fragment;
    }

    @Override
    protected View createHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);

        if (getArguments() != null){
            // This key must match the one buildArguments writes, or deleteSize keeps its previous
            // value.
            deleteSize = getArguments().getLong("bundle_key_delete_size");
        }

        // Only a two-part result (amount and unit) changes tv_clean_desc. Any other result leaves
        // the layout's own text.
        String [] result = FileSizeFormatter.splitSize(deleteSize);
        if (result != null && result.length == 2) {
            String part1 = result[0];
            String part2 = result[1];

            TextView tvCleanDesc = headerView.findViewById(R.id.tv_clean_desc);
            tvCleanDesc.setText("已清理".concat(part1).concat(part2).concat("垃圾"));
        }

        return headerView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posted on the default EventBus each time onCreate runs, including when the fragment is
        // recreated.
        CleanEvent event = new CleanEvent();
        event.type = "picClean";
        event.enabled = true;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void filterFunctions(List<CommonFunctionItem> newCommonFunctionItems) {
        if (EmptyUtils.isCollectionEmpty(newCommonFunctionItems)) {
            return;
        }

        for (Iterator<CommonFunctionItem> itor = newCommonFunctionItems.iterator(); itor.hasNext();) {
            CommonFunctionItem item = itor.next();
            if(item == null){
                continue;
            }

            // Only the first item with type 6 is removed.
            if (6 == item.type) {
                itor.remove();
                break;
            }
        }
    }

    @Override
    protected String getPageTitle() {
        // The same string as the CleanEvent type posted in onCreate.
        return "picClean";
    }
}
