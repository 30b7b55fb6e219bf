// Stand-in for the HyBid (PubNative) SDK: called members only; serves no real ads.
package net.pubnative.lite.sdk.models;

import android.content.Context;
import android.view.View;

public class NativeAd {
    private View tracked;

    public String getTitle() { return adstub.StubAds.text("Pubnative"); }
    public String getDescription() { return "Placeholder"; }
    public String getCallToActionText() { return "Open"; }
    public String getIconUrl() { return null; }

    public View getContentInfo(Context context) {
        return new View(context);
    }

    public void startTracking(final View view, final Listener listener) {
        tracked = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(NativeAd.this, v);
            }
        });
        listener.onAdImpression(this, view);
    }

    public void stopTracking() {
        if (tracked != null) tracked.setOnClickListener(null);
        tracked = null;
    }

    public interface Listener {
        void onAdImpression(NativeAd ad, View view);

        void onAdClick(NativeAd ad, View view);
    }
}
