// Stand-in for the HyBid (PubNative) SDK: called members only; serves no real ads.
package net.pubnative.lite.sdk.request;

import net.pubnative.lite.sdk.models.NativeAd;

public class HyBidNativeAdRequest {
    public void load(String zoneId, final RequestListener listener) {
        adstub.StubAds.answer("Pubnative", new Runnable() {
            @Override
            public void run() {
                listener.onRequestSuccess(new NativeAd());
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRequestFail(new Exception("stand-in failure"));
            }
        });
    }

    public interface RequestListener {
        void onRequestSuccess(NativeAd ad);

        void onRequestFail(Throwable throwable);
    }
}
