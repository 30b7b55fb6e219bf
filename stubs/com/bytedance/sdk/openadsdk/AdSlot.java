// Stand-in for the Pangle (TikTok/ByteDance) ad SDK: called members only; serves no real ads.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    int adCount = 1;

    public static class Builder {
        private final AdSlot slot = new AdSlot();
        /**
         * Ignored, unlike in Pangle; only setAdCount is kept.
         */
        public Builder setCodeId(String v) { return this; }
        public Builder setSupportDeepLink(boolean v) { return this; }
        public Builder setImageAcceptedSize(int w, int h) { return this; }
        public Builder setAdCount(int v) { slot.adCount = v; return this; }
        public Builder setIsAutoPlay(boolean v) { return this; }
        public AdSlot build() { return slot; }
    }
}
