// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk.AdSlot. Not the real SDK: the
// builder accepts the settings the app passes and keeps none of them, since the stand-in's
// loaders answer "no ad" whatever the slot says.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private AdSlot() {
    }

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
