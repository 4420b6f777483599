// Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api.ActionBarColorTheme. Not the real
// SDK: only the theme the app picks; the stand-in shows no landing page to apply it to.
package com.baidu.mobads.sdk.api;

public enum ActionBarColorTheme {
    /**
     * Only the white theme is defined here; the real enum has further themes.
     */
    ACTION_BAR_WHITE_THEME
}
