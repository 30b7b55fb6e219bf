// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.banner.widget;

/**
 * Only two of the SDK's error values.
 */
public enum BannerError {
    NO_AD_AVAILABLE,
    NETWORK_ERROR
}
