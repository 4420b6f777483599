// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.nativ.MediaView. Not the real
// SDK: an empty FrameLayout; no video is ever bound into it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
