// Stand-in for ExoPlayer's IMA extension (ImaAdsLoader; the extension and the IMA SDK are not served by Maven Central): an ads loader that serves no ads, so the content plays on its own.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/** Answers every ads request with an ad plan of no ad groups, whatever the ads response, so the content plays. */
public final class ImaAdsLoader implements AdsLoader {
    private Player player;

    public static final class Builder {
        public Builder(Context context) {
        }

        public ImaAdsLoader buildForAdsResponse(String adsResponse) {
            return new ImaAdsLoader();
        }
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    /**
     * This reports at once an ad plan with no ad groups for this ads id, whatever the ads
     * response. The IMA loader builds its plan from the ad breaks in the response.
     */
    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider, EventListener eventListener) {
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
    }
}
