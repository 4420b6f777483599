/*
 * Carries the settings of one template-list ad load, on top of the source and slot kept by
 * BaseAdRequest. The short constructor passes a width and height of 0 to the full one, so the size
 * falls back to the source's default. The video flags start from their field values and are
 * changed on the instance before the load.
 */
package com.syridor.live.support;

/**
 * Request for template-list (native feed) ads. needCount is how many ads one load asks for; the
 * list cache rewrites it to the gap it needs to fill. width and height are the express view size
 * in dp, 0 for the source's default. The video fields configure the player of video ads.
 */
public class AdOptions extends BaseAdRequest {
    private static final long serialVersionUID = 1L;

    public int needCount;
    public int width;
    public int height;

    /** 0 never, 1 on Wi-Fi only, 2 always. */
    public int autoPlayPolicy = 1;
    public boolean autoPlayMuted = true;
    public boolean detailPageMuted = false;
    public boolean enableDetailPage = true;
    public boolean enableUserControl = false;
    public boolean needProgressBar = false;

    public AdOptions(int source, String slotId, int needCount) {
        this(source, slotId, needCount, 0, 0);
    }

    public AdOptions(int source, String slotId, int needCount, int width, int height) {
        super(source, slotId);
        this.needCount = needCount;
        this.width = width;
        this.height = height;
    }
}
