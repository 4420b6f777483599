/*
 * Shows each EffectTabConfig step as a row with its image, its title and a highlight when
 * selected. The caller sets isSelected and then calls notifyDataSetChanged to move the highlight.
 */
package com.syridor.effect.finish;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syridor.effect.R;
import com.syridor.effect.entity.EffectTabConfig;
import com.syridor.live.support.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EffectTabAdapter extends BaseQuickAdapter<EffectTabConfig, BaseViewHolder> {

    public EffectTabAdapter(@Nullable List<EffectTabConfig> data) {
        super(R.layout.effect_fragment_finish_item, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, EffectTabConfig item) {
        ImageView thumbnail = helper.getView(R.id.effect_tab_image);
        ImageLoader.loadUrlWithDefaults(helper.itemView.getContext(), item.img, thumbnail);
        helper.setText(R.id.effect_tab_title, item.title);
        // 选中的 tab 显示选中背景
        if (item.isSelected) {
            thumbnail.setBackgroundResource(R.drawable.effect_tab_select_bg);
        } else {
            // Rows are recycled, so a row shown earlier for a selected step must have its
            // highlight removed.
            thumbnail.setBackground(null);
        }
    }
}
