/*
 * Eager single instance; the volatile field lets a config stored on one thread be seen by readers
 * on another.
 */
package com.syridor.template.share.guide;

/**
 * Holds the latest home share pop-up config. PrivacyConfigManager stores the same config under
 * "share_dialog_config" and passes it in here after each full config fetch.
 */
public class ShareGuideManager {
    public static final ShareGuideManager INSTANCE = new ShareGuideManager();

    private volatile ShareGuideEntity config;

    private ShareGuideManager() {
    }

    /**
     * A null config is ignored, so the last one received stays.
     */
    public void updateConfig(ShareGuideEntity config) {
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * Null until the first non-null config arrives.
     */
    public ShareGuideEntity getConfig() {
        return config;
    }
}
