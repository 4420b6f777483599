// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.TTVideoOption. Not the
// real SDK: the builder accepts the video settings and keeps none; no video is ever played.
package com.bytedance.msdk.api;

public class TTVideoOption {

    private TTVideoOption() {
    }

    public static class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setAdmobAppVolume(float volume) {
            return this;
        }

        public TTVideoOption build() {
            return new TTVideoOption();
        }
    }
}
