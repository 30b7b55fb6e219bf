// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.nativead;

/**
 * Only one of the SDK's error values.
 */
public enum NativeAdError {
    NO_AD_AVAILABLE
}
