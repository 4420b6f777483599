package com.syridor.inside.api.common;

import com.google.gson.annotations.SerializedName;
import com.syridor.common.NotProguard;

/**
 * One feature block of the outside-ad config (JSON "open_app", "live", ...): its own switch and
 * the ad slots it uses.
 */
@NotProguard
public class FunctionConfig {
    @SerializedName("switch")
    public int switchX;
    /** Main and backup splash slots of the app-open block. */
    public BaseConfig splash1;
    public BaseConfig splash2;

    public boolean isSwitchOn() {
        return switchX == 1;
    }
}
