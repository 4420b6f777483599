// Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api.IBasicCPUData (one news or ad item
// of the content feed). Not the real SDK: an interface only; the stand-in never loads an item.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    String getType();

    String getTitle();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    boolean isNeedDownloadApp();

    String getAppPackageName();

    void onImpression(View view);

    void handleClick(View view);
}
