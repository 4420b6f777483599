/*
 * Callbacks a media host implements to report play state by URL, filter fragments, follow item
 * changes and errors, and seek playback.
 */
package com.syridor.live.support;

import com.syridor.effect.entity.MediaEntity;
import com.syridor.media.ui.MediaFragment;

public interface MediaEventListener {
    int queryState(String playUrl);

    boolean onFilter(MediaFragment fragment);

    void onItemChanged(MediaEntity entity, int position);

    void onError(String action, String error);

    boolean seekTo(String playUrl, long timeMills, boolean fastforward, boolean autoPlay);
}
