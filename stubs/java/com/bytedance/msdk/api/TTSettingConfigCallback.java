// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.TTSettingConfigCallback.
// Not the real SDK: TTMediationAdSdk.initialize calls configLoad() on the callbacks waiting for it.
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
