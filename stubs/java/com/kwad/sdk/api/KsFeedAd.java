// Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api.KsFeedAd. Not the real SDK: an interface
// only; the stand-in never loads a feed ad.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsFeedAd {

    View getFeedView(Context context);
}
