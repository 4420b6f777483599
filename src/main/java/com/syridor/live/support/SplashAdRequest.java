package com.syridor.live.support;

/**
 * Request for a splash ad of width x height pixels.
 */
public class SplashAdRequest extends BaseAdRequest {
    private static final long serialVersionUID = 1L;

    public int width;
    public int height;
    /** How long the SDK may take to fetch the splash, in milliseconds. */
    public int timeout = 3500;
    /** Where the splash shows, for the reports (e.g. "kaiping_leave" when leaving the app). */
    public String scene;
    /** How long a loaded splash stays usable. */
    public int minutesOfValidity = 10;
    /**
     * For this many minutes after SplashTimeStore's start time the GroMore splash uses the button
     * and download styles below; 0 turns that window off.
     */
    public int intervalMinutes;
    public boolean splashButtonFlag;
    public boolean downloadTypeFlag;

    public SplashAdRequest(int source, String slotId, int width, int height) {
        super(source, slotId);
        this.width = width;
        this.height = height;
    }
}
