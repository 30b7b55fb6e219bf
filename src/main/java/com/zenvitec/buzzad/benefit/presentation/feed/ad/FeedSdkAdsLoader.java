/*
 * loadAds walks the list and starts one renderer load for each SdkAd row whose ad id has not been
 * tried yet. Each success stores the renderer and reports that row's index; each failure becomes
 * false. When every load in the batch has finished, the listener gets onComplete if any of them
 * succeeded or a renderer from an earlier batch is held, and onSdkAdsNoFill otherwise. clear
 * cancels the pending batch and forgets renderers and attempts, so the next loadAds asks for every
 * ad again.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import androidx.annotation.Nullable;

import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.adnadloader.SdkRendererFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the ad networks to fill a feed's SDK ad rows, each once; the answers come on the main
 * thread, row by row, then once for the whole batch.
 */
public class FeedSdkAdsLoader {
    /** What a batch of SDK ad loads tells its list. */
    public interface SdkLoadEventListener {
        void onComplete();

        void onSdkAdsNoFill();

        void onNotifyItemChanged(int itemIndex);
    }

    private final SdkRendererFactory rendererFactory;
    private final Map<Long, SdkRenderer> renderers = new HashMap<>();
    private final Set<Long> attempted = new HashSet<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    public FeedSdkAdsLoader(SdkRendererFactory rendererFactory) {
        this.rendererFactory = rendererFactory;
    }

    public boolean isAdnFilled() {
        return !renderers.isEmpty();
    }

    @Nullable
    public SdkRenderer getSdkRenderer(NativeAd nativeAd) {
        return renderers.get(nativeAd.getId());
    }

    public boolean hasAdLoadAttempted(NativeAd nativeAd) {
        return attempted.contains(nativeAd.getId());
    }

    public void loadAds(List<FeedListItem> items, final SdkLoadEventListener listener) {
        List<Single<Boolean>> loads = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof FeedListItem.SdkAd)) continue;
            final NativeAd nativeAd = ((FeedListItem.SdkAd) items.get(i)).getNativeAd();
            // Set.add returns false for an id already tried, which skips repeated ads in the list
            // and ads from earlier batches.
            if (!attempted.add(nativeAd.getId())) continue;
            // This is the row's position in `items` when loadAds was called, and it is reported as
            // is when the renderer arrives.
            final int index = i;
            loads.add(rendererFactory.load(nativeAd.getAd())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(renderer -> {
                        renderers.put(nativeAd.getId(), renderer);
                        listener.onNotifyItemChanged(index);
                        return true;
                    })
                    .onErrorReturnItem(false));
        }
        // With no new SdkAd rows, `loads` is empty, and the merge completes at once with an empty
        // list. The batch then reports onComplete only if earlier renderers exist. The per-row
        // loads run only through this one subscription, so disposing it stops them as well.
        disposables.add(Single.merge(loads).toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    // For example, results of [false, true, false] give onComplete, while [false,
                    // false] with no stored renderer gives onSdkAdsNoFill.
                    if (results.contains(true) || isAdnFilled()) {
                        listener.onComplete();
                    } else {
                        listener.onSdkAdsNoFill();
                    }
                }));
    }

    public void clear() {
        disposables.dispose();
        // A disposed CompositeDisposable disposes anything added to it later, so a new one is
        // needed for later batches.
        disposables = new CompositeDisposable();
        renderers.clear();
        attempted.clear();
    }
}
