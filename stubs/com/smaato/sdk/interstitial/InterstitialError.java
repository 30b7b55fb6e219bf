// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.interstitial;

/**
 * Only one of the SDK's error values.
 */
public enum InterstitialError {
    INTERNAL_ERROR
}
