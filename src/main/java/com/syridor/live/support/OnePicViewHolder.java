/*
 * Feed row holding a single picture. The constructor looks up the cpu_image view once. bind first
 * lets NewsViewHolder fill the shared fields, then passes 0 and that view to loadPicture.
 */
package com.syridor.live.support;

import com.xs.ads.lsactivity.R;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobads.sdk.api.IBasicCPUData;

/** A feed row with one picture (cpu_item_onepic). */
public class OnePicViewHolder extends NewsViewHolder {

    private final ImageView image;

    public OnePicViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.cpu_image);
    }

    @Override
    public void bind(IBasicCPUData item, int position) {
        super.bind(item, position);
        loadPicture(item, 0, image);
    }
}
