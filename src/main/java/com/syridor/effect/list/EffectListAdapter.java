/*
 * Binds each effect entity to one grid cell, putting its cover image into video_cover and its
 * title into title_view.
 */
package com.syridor.effect.list;

import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syridor.effect.R;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.live.support.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EffectListAdapter extends BaseQuickAdapter<EffectEntity, BaseViewHolder> {

    public EffectListAdapter(@Nullable List<EffectEntity> data) {
        super(R.layout.effect_fragment_item, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, EffectEntity entity) {
        AppCompatImageView imageView = baseViewHolder.getView(R.id.video_cover);
        // Only cover_type 2 with a non-empty URL gets the random-colour placeholder loader; every
        // other entity, including one whose cover_img is empty, goes to the default loader.
        if (entity.cover_type == 2 && !TextUtils.isEmpty(entity.cover_img)) {
            ImageLoader.loadUrlWithRandomColorPlaceholder(imageView.getContext(), entity.cover_img, imageView);
        } else {
            ImageLoader.loadUrlWithDefaults(imageView.getContext(), entity.cover_img, imageView);
        }
        baseViewHolder.setText(R.id.title_view, entity.title);
    }
}
