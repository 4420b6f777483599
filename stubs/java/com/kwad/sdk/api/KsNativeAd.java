// Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api.KsNativeAd. Not the real SDK: an interface
// only; the stand-in never loads a native ad, so no instance exists and no listener is called.
package com.kwad.sdk.api;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface KsNativeAd {

    String getAppName();

    String getAdDescription();

    String getAdSource();

    String getActionDescription();

    List<KsImage> getImageList();

    int getMaterialType();

    int getInteractionType();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }
}
