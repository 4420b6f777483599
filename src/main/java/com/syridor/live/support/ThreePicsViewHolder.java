/*
 * Binds a feed item that has three picture slots. The base holder binds the shared fields first,
 * then loadPicture fills cpu_image1, cpu_image2 and cpu_image3 with picture indexes 0, 1 and 2 in
 * that order.
 */
package com.syridor.live.support;

import com.xs.ads.lsactivity.R;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobads.sdk.api.IBasicCPUData;

/** A feed row with three pictures (cpu_item_threepics). */
public class ThreePicsViewHolder extends NewsViewHolder {

    private final ImageView[] images;

    public ThreePicsViewHolder(View itemView) {
        super(itemView);
        images = new ImageView[]{itemView.findViewById(R.id.cpu_image1),
                itemView.findViewById(R.id.cpu_image2), itemView.findViewById(R.id.cpu_image3)};
    }

    @Override
    public void bind(IBasicCPUData item, int position) {
        super.bind(item, position);
        for (int i = 0; i < images.length; i++) {
            loadPicture(item, i, images[i]);
        }
    }
}
