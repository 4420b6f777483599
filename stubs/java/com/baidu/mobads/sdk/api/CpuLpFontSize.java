// Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api.CpuLpFontSize. Not the real SDK:
// only the size the app picks; the stand-in shows no landing page.
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize {
    /**
     * Only REGULAR is defined here; the real enum has further sizes.
     */
    REGULAR
}
