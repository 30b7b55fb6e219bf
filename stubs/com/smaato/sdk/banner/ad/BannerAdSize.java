// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.banner.ad;

/**
 * Only two of the SDK's sizes.
 */
public enum BannerAdSize {
    XX_LARGE_320x50,
    MEDIUM_RECTANGLE_300x250
}
