/*
 * Binds each liked template to a grid cell showing a cover image and the preview name.
 * Implementing LoadMoreModule gives the fragment the load-more module it drives through
 * getLoadMoreModule.
 */
package com.syridor.app.person;

import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syridor.app.R;
import com.syridor.live.support.ImageLoader;
import com.syridor.template.candy.bean.XsTemplateEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyLikeAdapter extends BaseQuickAdapter<XsTemplateEntity, BaseViewHolder> implements LoadMoreModule {

    public MyLikeAdapter(@Nullable List<XsTemplateEntity> data) {
        super(R.layout.item_my_like, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, XsTemplateEntity xsTemplateEntity) {
        AppCompatImageView videoView = baseViewHolder.getView(R.id.video_cover);
        // Cover link type 2 with a non-empty dynamic link loads that link with a random-color
        // placeholder; every other case falls back to the static preview picture with default
        // options.
        if (xsTemplateEntity.coverLinkType == 2 && !TextUtils.isEmpty(xsTemplateEntity.dynamicCoverLink)) {
            ImageLoader.loadUrlWithRandomColorPlaceholder(videoView.getContext(), xsTemplateEntity.dynamicCoverLink, videoView);
        } else {
            ImageLoader.loadUrlWithDefaults(videoView.getContext(), xsTemplateEntity.previewPic, videoView);
        }
        // The title view id comes from the template module's resources, not this app's.
        baseViewHolder.setText(com.syridor.template.R.id.title_view, xsTemplateEntity.previewName);
    }
}
