package com.syridor.inside.api.common;

import com.google.gson.annotations.SerializedName;
import com.syridor.common.NotProguard;

/**
 * The outside-ad ("cloud switch") config, the body of POST a/base/outAdConfig. AdManager2 keeps
 * it only when requestId equals the CSJ app id it was asked for.
 */
@NotProguard
public class CloudSwitchConfig {
    /** Master switch of every outside-app feature; 1 is on. */
    @SerializedName("switch")
    public int switchX;
    /** The csjAppId the server answered for. */
    public String requestId;
    /** App-open splash slots. */
    public FunctionConfig open_app;
    /** Keep-alive block. */
    public FunctionConfig live;

    public boolean isSwitchOn() {
        return switchX == 1;
    }

    /**
     * Whether the keep-alive service should run. Only the live block's own switch counts.
     */
    public boolean isLiveSwitchOn() {
        return live != null && live.isSwitchOn();
    }
}
