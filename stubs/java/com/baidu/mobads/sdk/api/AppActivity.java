// Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api.AppActivity (the SDK's landing-page
// activity). Not the real SDK: an empty Activity; the stand-in never opens it.
package com.baidu.mobads.sdk.api;

import android.app.Activity;

public class AppActivity extends Activity {
    private static volatile ActionBarColorTheme actionBarColorTheme;

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
        actionBarColorTheme = theme;
    }
}
