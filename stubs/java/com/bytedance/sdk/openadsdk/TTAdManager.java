// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk.TTAdManager. Not the real SDK:
// the instance TTAdSdk.getAdManager() hands out makes loaders that answer every load with
// onError(20001, "no ad").
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);
}
