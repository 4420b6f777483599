/*
 * Builds reusable dialog pieces for an Activity: a loading dialog whose optional message is
 * written into its layout when the content inflates, a vertical radio-style option list built from
 * a string array or list, and a clean-progress dialog. Both list methods share one path, the List
 * form converting to an array first, and report taps through OnOptionClickListener with the row
 * view and its zero-based position.
 */
package com.ralrobex.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.tencent.view.CleanProgressDialog;
import com.syridor.live.support.DensityUtils;

import java.util.Collections;
import java.util.List;

public class DialogUtils {

    public static MarketBaseDialog showLoadingDialog(Activity context) {
        return showLoadingDialog(context, null);
    }

    /**
     * Only configures the dialog: it sets the loading layout and, for a non-empty message, an
     * inflate hook; no show call is made in this method. A null or empty message leaves the
     * layout's own text in place.
     */
    public static MarketBaseDialog showLoadingDialog(Activity activity, final CharSequence message) {
        MarketBaseDialog dialog = new MarketBaseDialog(activity, R.style.CustomDialog);
        dialog.setContentLayout(R.layout.common_loading_dialog);
        if (!TextUtils.isEmpty(message)) {
            dialog.setOnInflateListener(new MarketBaseDialog.OnInflateListener() {
                @Override
                public void onInflate(View rootView) {
                    // A null root skips the message instead of failing.
                    if (rootView != null) {
                        ((TextView) rootView.findViewById(R.id.message)).setText(message);
                    }
                }
            });
        }
        return dialog;
    }

    public static MarketBaseDialog showLoadingDialogById(Activity activity, int stringId) {
        // A null activity yields null instead of a dialog; otherwise the id is resolved through
        // the activity's resources, which throw for an unknown id.
        if (activity == null) {
            return null;
        }
        return showLoadingDialog(activity, activity.getResources().getString(stringId));
    }

    public static View createOptionView(final Activity activity, String[] list, final int index, final OnOptionClickListener listener) {
        // A null array becomes empty, giving an empty vertical container that still carries the
        // 10dp bottom margin.
        String[] lst = list != null ? list : new String[0];
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, DensityUtils.dip2px(activity, 10));
        ll.setLayoutParams(lp);

        for (int i = 0; i < lst.length; i++) {
            final int position = i;
            View itemView = LayoutInflater.from(activity).inflate(
                    R.layout.dialog_list_item, ll, false);

            final TextView nameTv = (TextView) itemView.findViewById(R.id.tv_dialog_radio_list);
            final ImageView ivSelect = (ImageView) itemView.findViewById(R.id.iv_dialog_radio_list);
            nameTv.setText(lst[i]);


            // Only the row whose position equals index is highlighted, so -1 or an index past the
            // end highlights none. Clicks don't move the highlight; they only report the row.
            if (index == i) {
                nameTv.setTextColor(ContextCompat.getColor(activity, R.color.main_blue));
                ivSelect.setImageResource(R.drawable.public_radio_select);
            } else {
                ivSelect.setImageResource(R.drawable.public_radio_normal);
            }


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener the rows stay clickable but do nothing.
                    if (listener != null) {
                            listener.onOptionClick(itemView, position);
                    }
                }
            });
            ll.addView(itemView);

            // Example: with three options only the row at i == 2 loses its divider, so no line
            // sits below the list.
            if (i == lst.length - 1) {
                // 最后个条目，把分割线隐藏
                itemView.findViewById(R.id.divider_dialog_radio_list).setVisibility(View.GONE);
            }
        }
        return ll;
    }


    public static CleanProgressDialog createTencentView(Activity activity) {
        return new CleanProgressDialog(activity);
    }

    /**
     * 创建选项列表
     *
     * @param activity          宿主acitity
     * @param list              选项数据列表
     * @param selectedIndex     选项中的选中值
     * @param optionClickJsCall 选项点击回调
     * @return 创建的选项列表视图View
     */
    public static View createOptionViewFromList(Activity activity, List<String> list, int selectedIndex, OnOptionClickListener optionClickJsCall) {
        // A null list is treated as empty; its elements are copied into an array and passed on
        // with the other arguments unchanged.
        List<String> temp = list != null ? list : Collections.<String>emptyList();
        return createOptionView(activity, temp.toArray(new String[0]), selectedIndex, optionClickJsCall);
    }

    public interface OnOptionClickListener {
        void onOptionClick(View itemView, int optionIndex);
    }
}
