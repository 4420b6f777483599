// Stand-in for the Tencent Bugly crash reporting SDK, com.tencent.bugly.crashreport.CrashReport.
// Not the real SDK: init succeeds at once and installs no crash handler; nothing is collected or
// uploaded, and no network is used.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
