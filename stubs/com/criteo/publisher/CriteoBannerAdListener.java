// Stand-in for the Criteo publisher SDK: called members only; serves no real ads.
package com.criteo.publisher;

public interface CriteoBannerAdListener {
    void onAdReceived(CriteoBannerView view);

    void onAdFailedToReceive(CriteoErrorCode code);

    void onAdLeftApplication();

    void onAdClicked();
}
