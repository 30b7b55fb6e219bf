/*
 * Tracks banner loads by ad id in two sets of state. The `attempted` set is marked as soon as a
 * load is requested. The `providers` map fills only when a load succeeds. Callers check
 * hasAttemptedBannerLoad before loadBannerProvider so each ad is asked once, and getBannerProvider
 * returns null until success. onBannerRefreshFailed drops the provider but keeps the attempt, so
 * that ad is not loaded again; isFilled is true while any provider is held.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zenvitec.adnadloader.SdkBannerProvider;
import com.zenvitec.adnadloader.SdkBannerProviderFactory;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Asks the ad networks to fill a feed's banner rows, each once; a banner that fails later is dropped. */
public class FeedBannerProviderLoader {
    private final SdkBannerProviderFactory providerFactory;
    private final Map<Long, SdkBannerProvider> providers = new HashMap<>();
    private final Set<Long> attempted = new HashSet<>();

    public FeedBannerProviderLoader(SdkBannerProviderFactory providerFactory) {
        this.providerFactory = providerFactory;
    }

    public boolean isFilled() {
        return !providers.isEmpty();
    }

    public boolean hasAttemptedBannerLoad(NativeAd nativeAd) {
        return attempted.contains(nativeAd.getId());
    }

    @Nullable
    public SdkBannerProvider getBannerProvider(NativeAd nativeAd) {
        return providers.get(nativeAd.getId());
    }

    /** The answer comes on the main thread. */
    public Single<SdkBannerProvider> loadBannerProvider(Context context, NativeAd nativeAd) {
        // Marked when the load is requested, not when it ends, so a failed load, or one never
        // subscribed, still counts as attempted.
        attempted.add(nativeAd.getId());
        return providerFactory.load(context, nativeAd.getAd())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(provider -> providers.put(nativeAd.getId(), provider));
    }

    /**
     * Leaves the id in `attempted`, so the dropped banner stays empty instead of being requested
     * again.
     */
    public void onBannerRefreshFailed(NativeAd nativeAd) {
        providers.remove(nativeAd.getId());
    }
}
