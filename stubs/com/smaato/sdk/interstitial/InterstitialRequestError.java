// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.interstitial;

/**
 * Carries no error value or ad space id, unlike the SDK's class.
 */
public class InterstitialRequestError {
    @Override
    public String toString() {
        return "stand-in failure";
    }
}
