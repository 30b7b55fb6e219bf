// Stand-in for the Facebook Audience Network SDK: called members only; serves no real ads.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag { NONE, ALL }

    public class NativeAdLoadConfigBuilder {
        NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            // Ignored, unlike Audience Network, which caches media per the flag.
            return this;
        }

        public NativeAdLoadConfigBuilder build() {
            return this;
        }
    }
}
