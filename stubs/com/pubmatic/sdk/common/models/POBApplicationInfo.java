// Stand-in for the PubMatic OpenWrap SDK: called members only; serves no real ads.
package com.pubmatic.sdk.common.models;

import java.net.URL;

public class POBApplicationInfo {
    /**
     * Ignores the URL, which the SDK sends with ad requests.
     */
    public void setStoreURL(URL url) {
    }
}
