// Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api.KsScene (an ad request). Not the real SDK:
// it keeps only the position id; the stand-in answers "no ad" whatever is asked.
package com.kwad.sdk.api;

public class KsScene {
    private final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder adNum(int adNum) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
