// Stand-in for the AdFit SDK's ad listener (no registry serves the SDK): the callbacks AdInfo calls.
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
