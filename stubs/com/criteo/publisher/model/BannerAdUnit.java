// Stand-in for the Criteo publisher SDK: called members only; serves no real ads.
package com.criteo.publisher.model;

public class BannerAdUnit {
    /**
     * Arguments are ignored.
     */
    public BannerAdUnit(String adUnitId, AdSize size) {
    }
}
