/*
 * Abstract base for feed rows. It finds the title view, binds the title and applies the title
 * colour and gravity. Subclasses add their picture views and can load them through loadPicture.
 */
package com.syridor.live.support;

import com.xs.ads.lsactivity.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One row of the content feed (layouts cpu_item_*): the item's title and pictures.
 */
public abstract class NewsViewHolder {

    protected final View itemView;
    protected final TextView title;

    protected NewsViewHolder(View itemView) {
        this.itemView = itemView;
        this.title = itemView.findViewById(R.id.cpu_title);
    }

    public void bind(IBasicCPUData item, int position) {
        title.setText(item.getTitle());
    }

    public void applyStyle(int titleColor, int titleGravity) {
        title.setTextColor(titleColor);
        title.setGravity(titleGravity);
    }

    /** The picture at index, from the big pictures or else the small ones. */
    protected static void loadPicture(IBasicCPUData item, int index, ImageView target) {
        // Falls back per index: if big picture 1 is missing but small picture 1 exists, the small
        // one is loaded.
        String url = pick(item.getImageUrls(), index);
        if (TextUtils.isEmpty(url)) {
            url = pick(item.getSmallImageUrls(), index);
        }
        // With no URL in either list, no load starts and the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(target.getContext()).load(url).into(target);
        }
    }

    private static String pick(List<String> urls, int index) {
        // An index past the end of the list, or a null list, gives null instead of throwing.
        return urls != null && urls.size() > index ? urls.get(index) : null;
    }
}
