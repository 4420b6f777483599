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
    /** Wifi, charging-page and clean blocks of the outside features. */
    public FunctionConfig wifi;
    public FunctionConfig charge;
    public FunctionConfig clear;
    /** Lock-screen page block: its switch, its feed-ad slot and the unlock splash slot. */
    public FunctionConfig lks_splash;
    /** Minutes between two outside pages (at least 1). */
    public int adShowInterval;
    /** Hours after install during which no outside feature runs ("new-user protection"). */
    public int newerProtect;

    /** Whether the app was installed less than newerProtect hours ago. */
    public boolean isInNewerProtect() {
        return FunctionConfig.isWithinHoursOfInstall(newerProtect);
    }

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
