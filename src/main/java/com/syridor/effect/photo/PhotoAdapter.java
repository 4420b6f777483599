/*
 * Binds each MediaEntity to the effect_item_photo layout by loading the image at its originalPath
 * into the imageCover view. Implementing LoadMoreModule gives the adapter the load-more module
 * that the album activity uses to request further pages.
 */
package com.syridor.effect.photo;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syridor.effect.R;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.live.support.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 相册
 */
public class PhotoAdapter extends BaseQuickAdapter<MediaEntity, BaseViewHolder> implements LoadMoreModule {
    public PhotoAdapter(@Nullable List<MediaEntity> data) {
        super(R.layout.effect_item_photo, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MediaEntity entity) {
        ImageView imageCover = helper.getView(R.id.imageCover);
        ImageLoader.loadPathAsBitmap(imageCover, entity.originalPath);
    }
}
