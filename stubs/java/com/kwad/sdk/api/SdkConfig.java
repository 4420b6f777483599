// Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api.SdkConfig. Not the real SDK: the builder
// accepts the settings and keeps none, since the stand-in contacts no server.
package com.kwad.sdk.api;

public class SdkConfig {

    private SdkConfig() {
    }

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
