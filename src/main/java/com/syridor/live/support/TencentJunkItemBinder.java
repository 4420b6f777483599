/*
 * Binds one CacheItem to a suggestion row, setting name, icon and formatted size, then chooses a
 * visual state from the item's status. Status 2 shows the completion icon, 1 shows a spinning
 * cleaning icon, and any other value shows a checkbox and makes the row toggle selection. Toggling
 * notifies the shared SuggestGroup and the adapter.
 */
package com.syridor.live.support;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanAdapter;

public class TencentJunkItemBinder extends ItemBinder<TencentCleanAdapter.SuggestHolder, CacheItem> {

    private Context context;
    private SuggestGroup cleanBtnStatusData;
    private TencentCleanAdapter adapter;

    public TencentJunkItemBinder(Context context, SuggestGroup cleanBtnStatusData, TencentCleanAdapter adapter, TencentCleanAdapter.SuggestHolder holder, CacheItem junkFileType) {
        super(holder, junkFileType);
        this.context = context;
        this.cleanBtnStatusData = cleanBtnStatusData;
        this.adapter = adapter;
    }


    @Override
    public void bind(TencentCleanAdapter.SuggestHolder vh, final CacheItem data) {
        // A missing holder, item or context leaves the row as it was previously bound.
        if (vh == null || data == null || context == null) {
            return;
        }
        vh.itemView.setEnabled(true);
        vh.nameText.setText(data.getName());
        vh.icon.setImageResource(data.getIconResId());
        vh.sizeText.setText(FileSizeFormatter.formatSize(data.getSize()));

        // 完成
        if (data.getStatus() == 2) {
            // Completed rows hide the size and checkbox; clearAnimation stops a rotation left over
            // from the cleaning state.
            vh.checkIcon.setVisibility(View.GONE);
            vh.sizeText.setVisibility(View.GONE);
            vh.cleaningIcon.setVisibility(View.GONE);
            vh.completeIcon.setVisibility(View.VISIBLE);
            vh.cleaningIcon.clearAnimation();
        } else if (data.getStatus() == 1) {
            // 清理中
            vh.checkIcon.setVisibility(View.GONE);
            vh.sizeText.setVisibility(View.VISIBLE);
            vh.cleaningIcon.setVisibility(View.VISIBLE);
            vh.completeIcon.setVisibility(View.GONE);
            // The rotation starts only when none is attached, so rebinding a row during cleaning,
            // such as after notifyDataSetChanged, does not restart it.
            if (vh.cleaningIcon.getAnimation() == null) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
                // A linear interpolator keeps the rotation speed constant instead of easing at
                // each cycle.
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                vh.cleaningIcon.startAnimation(animation);
            }
        } else {
            // 默认状态
            vh.checkIcon.setVisibility(View.VISIBLE);
            vh.sizeText.setVisibility(View.VISIBLE);
            vh.cleaningIcon.setVisibility(View.GONE);
            vh.completeIcon.setVisibility(View.GONE);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity's static allowItemClick flag gates every toggle, so clicks do
                    // nothing while it is false.
                    if (TencentCleanActivity.allowItemClick) {
                        boolean isSelected = data.isSelected();
                        data.setSelected(!isSelected);
                        if (cleanBtnStatusData != null) {
                            // The group is updated after the flip so it sees the new selection.
                            // notifyDataSetChanged then rebinds all rows, which redraws the
                            // checkbox from isSelected.
                            cleanBtnStatusData.update();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            vh.checkIcon.setSelected(data.isSelected());
            // Clears any rotation a recycled view kept from a row that was cleaning.
            vh.cleaningIcon.clearAnimation();
        }

    }

}
