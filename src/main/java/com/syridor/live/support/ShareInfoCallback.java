/*
 * onSuccess may receive null data, so a success does not promise any share fields.
 */
package com.syridor.live.support;

import androidx.annotation.Nullable;

import com.syridor.template.detail.bean.DetailShareInfo;

/**
 * Answer of VideoShareLoader.fetchShareInfo: the share data of a video, or a failure.
 */
public interface ShareInfoCallback {
    void onSuccess(@Nullable DetailShareInfo detailShareInfo);

    void onFailure();
}
