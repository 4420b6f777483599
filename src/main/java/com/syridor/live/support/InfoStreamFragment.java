package com.syridor.live.support;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanResultFragment;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;

/**
 * The list shown under a clean screen's own result header once cleaning is done: the cleaner's
 * result page without its header, which the host screen shows itself.
 */
public class InfoStreamFragment extends CleanResultFragment {

    public static InfoStreamFragment newInstance(long deleteSize, long inAnimDuration) {
        InfoStreamFragment fragment = new InfoStreamFragment();
        Bundle bundle = fragment.buildArguments(deleteSize, inAnimDuration);
        fragment.setArguments(bundle);
        fragment.hideHeadRoot();
        return fragment;
    }

    /** Writes the cleaned size into a common_clean_over_result layout. */
    public static void bindCleanResult(View cleanOverLayout, long cleanedSize) {
        if (cleanOverLayout == null) {
            return;
        }
        String[] size = FileSizeFormatter.splitSize(cleanedSize);
        TextView desc = cleanOverLayout.findViewById(R.id.tv_clean_desc);
        if (desc != null && size != null && size.length == 2) {
            desc.setText(Html.fromHtml(cleanOverLayout.getContext()
                    .getString(R.string.gc_clean_result_desc, size[0] + size[1])));
        }
    }

    /** The list starts sliding in. */
    public void onShowing() {
    }

    /** The list is in place. */
    public void onShown() {
    }
}
