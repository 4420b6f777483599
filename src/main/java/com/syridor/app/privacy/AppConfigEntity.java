/*
 * A plain holder with no logic; until it is filled, the numbers are 0 and materialInfo is null.
 */
package com.syridor.app.privacy;

/**
 * App settings from the common config: share mode (3 = share outside the app), the gallery's material
 * tips and count, and the render bitrate factor and resolution.
 */
public class AppConfigEntity {
    public int shareType;
    public String materialInfo;
    public int materialCount;
    public float bitrateControl;
    public int resolutionRatio;
}
