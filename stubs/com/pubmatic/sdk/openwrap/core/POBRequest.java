// Stand-in for the PubMatic OpenWrap SDK: called members only; serves no real ads.
package com.pubmatic.sdk.openwrap.core;

public class POBRequest {
    /**
     * Both switches are ignored here, unlike the SDK's.
     */
    public void enableDebugState(boolean enable) {
    }

    public void enableBidSummary(boolean enable) {
    }
}
