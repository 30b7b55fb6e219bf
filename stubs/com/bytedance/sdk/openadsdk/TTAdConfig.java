// Stand-in for the Pangle (TikTok/ByteDance) ad SDK: called members only; serves no real ads.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        /**
         * Every builder argument is ignored, unlike Pangle's config, which keeps them.
         */
        public Builder appId(String v) { return this; }
        public Builder appName(String v) { return this; }
        public Builder useTextureView(boolean v) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean v) { return this; }
        public Builder debug(boolean v) { return this; }
        public Builder supportMultiProcess(boolean v) { return this; }
        public Builder setGDPR(int v) { return this; }
        public Builder coppa(int v) { return this; }
        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
