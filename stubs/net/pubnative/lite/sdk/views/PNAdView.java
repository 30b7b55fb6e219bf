// Stand-in for the HyBid (PubNative) SDK: called members only; serves no real ads.
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.widget.FrameLayout;

public class PNAdView extends FrameLayout {
    public PNAdView(Context context) {
        super(context);
    }

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(Throwable throwable);

        void onAdImpression();

        void onAdClick();
    }
}
