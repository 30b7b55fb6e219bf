// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.nativead;

public class NativeAdRequest {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Builder options are dropped, and build returns an empty request.
         */
        public Builder adSpaceId(String id) { return this; }
        public Builder shouldReturnUrlsForImageAssets(boolean v) { return this; }
        public NativeAdRequest build() { return new NativeAdRequest(); }
    }
}
