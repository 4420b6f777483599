// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.nativ.widget.NativeAdContainer.
// Not the real SDK: a plain FrameLayout that records no exposure or click.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }
}
