/*
 * Static getters and setters over one process-wide set of values. Each getter returns the last
 * value set, or the field's initial value until its setter runs. Nothing is saved to storage, so a
 * new process starts from these defaults again.
 */
package com.syridor.live.support;

/**
 * App-wide gallery, share and render settings. PrivacyConfigManager fills them from the server's
 * appConfig; until then they keep their defaults. They live in memory only.
 */
public class GalleryConfig {
    /**
     * Set before the app hands over to another app (the camera), so coming back does not count as
     * a hot launch. HotLaunchHelper clears it when a tracked activity resumes.
     */
    public static boolean skipNextHotLaunch = false;

    private static boolean shareExternal = false;
    private static String materialInfo = "";
    /**
     * Stays -1 until setMaterialCount runs.
     */
    private static int materialCount = -1;
    /**
     * Start at 1f and 0; getBitrateFactor and getResolution return them unchanged.
     */
    private static float bitrateControl = 1f;
    private static int resolutionRatio = 0;

    /**
     * True when works are shared as local files straight to the system or target app, instead of
     * through the upload-and-share flow.
     */
    public static boolean isShareLocally() {
        return shareExternal;
    }

    public static void setShareExternal(boolean shareExternal) {
        GalleryConfig.shareExternal = shareExternal;
    }

    /**
     * The tip shown in the plain gallery; empty when the server sent none.
     */
    public static String getGalleryTips() {
        // A null passed to setMaterialInfo reads back here as "", so this getter never returns
        // null.
        return materialInfo == null ? "" : materialInfo;
    }

    public static void setMaterialInfo(String materialInfo) {
        GalleryConfig.materialInfo = materialInfo;
    }

    /**
     * How many items the plain gallery lets the user pick; -1 until the server sets it.
     */
    public static int getLimitCount() {
        return materialCount;
    }

    public static void setMaterialCount(int materialCount) {
        GalleryConfig.materialCount = materialCount;
    }

    public static float getBitrateFactor() {
        return bitrateControl;
    }

    public static void setBitrateControl(float bitrateControl) {
        GalleryConfig.bitrateControl = bitrateControl;
    }

    public static int getResolution() {
        return resolutionRatio;
    }

    public static void setResolutionRatio(int resolutionRatio) {
        GalleryConfig.resolutionRatio = resolutionRatio;
    }
}
