// Stand-in for the Criteo publisher SDK: called members only; serves no real ads.
package com.criteo.publisher;

public interface CriteoInterstitialAdListener {
    void onAdReceived(CriteoInterstitial interstitial);

    void onAdFailedToReceive(CriteoErrorCode code);

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();

    void onAdClicked();
}
