/*
 * Binds a video feed row: bind lets NewsViewHolder handle the shared row content first, then calls
 * loadPicture with 0 and the cover ImageView looked up once in the constructor.
 */
package com.syridor.live.support;

import com.xs.ads.lsactivity.R;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobads.sdk.api.IBasicCPUData;

/** A feed row of a video: its cover picture (cpu_item_video2); a tap opens the video's page. */
public class VideoViewHolder extends NewsViewHolder {

    private final ImageView cover;

    public VideoViewHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.cpu_video_cover);
    }

    @Override
    public void bind(IBasicCPUData item, int position) {
        super.bind(item, position);
        loadPicture(item, 0, cover);
    }
}
