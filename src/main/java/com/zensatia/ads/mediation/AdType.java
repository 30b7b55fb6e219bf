/*
 * Lists the kinds of slot; key() gives the lower-case enum name used in config lookups and tracker
 * logs.
 */
package com.zensatia.ads.mediation;

/**
 * Kind of slot an ad view fills. The lower-case name is the middle part of a network's config key,
 * e.g. "coupang.banner_mrect.rolling_interval".
 */
public enum AdType {
    BANNER,
    BANNER_MRECT,
    INTERSTITIAL,
    REWARD;

    public String key() {
        return name().toLowerCase();
    }
}
