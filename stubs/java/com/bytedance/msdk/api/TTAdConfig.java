// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.TTAdConfig. Not the
// real SDK: the builder accepts the app's settings and keeps none of them, since the stand-in
// SDK contacts no server.
package com.bytedance.msdk.api;

public class TTAdConfig {

    private TTAdConfig() {
    }

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder openAdnTest(boolean open) {
            return this;
        }

        public Builder isPanglePaid(boolean paid) {
            return this;
        }

        public Builder setPublisherDid(String publisherDid) {
            return this;
        }

        public Builder openDebugLog(boolean open) {
            return this;
        }

        public Builder usePangleTextureView(boolean use) {
            return this;
        }

        public Builder setPangleTitleBarTheme(int theme) {
            return this;
        }

        public Builder allowPangleShowNotify(boolean allow) {
            return this;
        }

        public Builder allowPangleShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder setPangleDirectDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder needPangleClearTaskReset(String... activities) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
