// Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api.CPUAdRequest. Not the real SDK:
// the builder accepts the request settings and keeps none, since the stand-in's NativeCPUManager
// answers "no ad" whatever is asked.
package com.baidu.mobads.sdk.api;

public class CPUAdRequest {

    private CPUAdRequest() {
    }

    public static class Builder {
        public Builder setDownloadAppConfirmPolicy(int policy) {
            return this;
        }

        public Builder setCustomUserId(String userId) {
            return this;
        }

        public Builder setListScene(int scene) {
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest();
        }
    }
}
