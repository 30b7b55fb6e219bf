// Stand-in for the Pangle (TikTok/ByteDance) ad SDK: called members only; serves no real ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTNativeAd {
    public String getTitle() { return adstub.StubAds.text("Pangle"); }
    public String getDescription() { return "Placeholder"; }
    /**
     * Null here; Pangle returns the ad's images.
     */
    public List<TTImage> getImageList() { return null; }
    public TTImage getIcon() { return null; }
    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }

    public void registerViewForInteraction(ViewGroup root, List<View> clickViews, List<View> creativeViews, View dislike, final AdInteractionListener listener) {
        for (final View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { listener.onAdClicked(view, TTNativeAd.this); }
            });
        }
        for (final View v : creativeViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { listener.onAdCreativeClick(view, TTNativeAd.this); }
            });
        }
        // Reports the show at once on registering, unlike Pangle, which waits until the ad is
        // seen.
        listener.onAdShow(this);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
