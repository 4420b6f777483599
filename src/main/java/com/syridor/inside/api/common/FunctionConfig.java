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

    /** Hours after install during which this block stays off ("new-user default"). */
    public int newerDefault;
    /** Ad slots of the block: lock-screen feed ad, unlock splash, reward video, big picture ad. */
    public BaseConfig feedAd;
    public BaseConfig splash;
    public BaseConfig rewardAd;
    public BaseConfig bigPicAd;
    /** Lock-screen page: what shows in turn, 1 an ad, anything else a news item. */
    public java.util.List<Integer> placeholder;

    public boolean isSwitchOn() {
        return switchX == 1;
    }

    public boolean isInNewerDefault() {
        return isWithinHoursOfInstall(newerDefault);
    }

    /** Whether the app was first installed less than the given hours ago; 0 hours is never. */
    static boolean isWithinHoursOfInstall(int hours) {
        android.content.Context context = com.syridor.common.AppUtils.getApplication();
        if (hours <= 0 || context == null) {
            return false;
        }
        try {
            long installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - installed < hours * 3_600_000L;
        } catch (Exception e) {
            return false;
        }
    }
}
