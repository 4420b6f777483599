package com.syridor.live.util;

import android.util.Log;

import com.syridor.adconfig.KeepAliveConfig2;

import java.util.Arrays;

public class KLog {
    public static final String TAG = "KLSDK";

    public static void d(String... strs) {
        if (!KeepAliveConfig2.isLogEnable()) return;
        Log.d(TAG, Arrays.deepToString(strs));
    }

    public static void e(String... strs) {
        if (!KeepAliveConfig2.isLogEnable()) return;
        Log.e(TAG, Arrays.deepToString(strs));
    }

}
