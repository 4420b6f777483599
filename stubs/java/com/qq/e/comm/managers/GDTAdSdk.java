// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.comm.managers.GDTAdSdk. Not the real
// SDK: init succeeds at once and contacts no server; the stand-in's ad loads answer 20001, "no ad".
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
