/*
 * Builds a vertical layout with the provider's title first and a horizontal RecyclerView second.
 * Each bind remembers its position and sets a new inner adapter over the shared `ads` list. That
 * adapter borrows holder creation and the two-argument bind from the given AdsAdapter, whose own
 * ad list is never used here. setAds replaces the list and, once the row has been bound, asks the
 * UiRefresher to rebind that position, which sets a fresh inner adapter. Session id and launcher
 * go straight to the AdsAdapter.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The spotlight row at the top of a list: a title from the provider over a sideways list of the
 * top ads, each drawn by the ads adapter it is given.
 */
public class SpotlightedAdsAdapter {
    /** Asked to rebind the spotlight row at its position when its ads change. */
    public interface UiRefresher {
        void onUiRefreshNeeded(int position);
    }

    /** Makes the title view above the ads. */
    public interface TitleLayoutProvider {
        View getLayout(ViewGroup parent);
    }

    private final AdsAdapter<? extends AdsAdapter.NativeAdViewHolder> adsAdapter;
    private final UiRefresher uiRefresher;
    private final TitleLayoutProvider titleLayoutProvider;
    private final List<NativeAd> ads = new ArrayList<>();
    /**
     * Attached to each NativeAd at bind time, not to the row's view.
     */
    private NativeAdEventListener nativeAdEventListener;
    /**
     * Stays NO_POSITION until the first bind, so setAds before then only stores the ads.
     * Afterwards it holds the last bound position.
     */
    private int position = RecyclerView.NO_POSITION;

    public SpotlightedAdsAdapter(AdsAdapter<? extends AdsAdapter.NativeAdViewHolder> adsAdapter, UiRefresher uiRefresher,
                                 TitleLayoutProvider titleLayoutProvider) {
        this.adsAdapter = adsAdapter;
        this.uiRefresher = uiRefresher;
        this.titleLayoutProvider = titleLayoutProvider;
    }

    public void setOnNativeAdEventListener(NativeAdEventListener listener) {
        this.nativeAdEventListener = listener;
    }

    public void setAds(List<NativeAd> ads) {
        this.ads.clear();
        this.ads.addAll(ads);
        if (position != RecyclerView.NO_POSITION) {
            uiRefresher.onUiRefreshNeeded(position);
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The provider must return a view that is not yet attached, because it is added here as
        // child 0. The bind expects the ads list at child index 1.
        layout.addView(titleLayoutProvider.getLayout(layout));
        RecyclerView list = new RecyclerView(parent.getContext());
        list.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.position = position;
        RecyclerView list = (RecyclerView) ((ViewGroup) holder.itemView).getChildAt(1);
        // A new adapter on every bind means the inner list always reads the current `ads`, so
        // setAds plus a rebind is enough to show new ads.
        list.setAdapter(new RecyclerView.Adapter<AdsAdapter.NativeAdViewHolder>() {
            @NonNull
            @Override
            public AdsAdapter.NativeAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                AdsAdapter.NativeAdViewHolder adHolder = adsAdapter.onCreateViewHolder(parent, viewType);
                // Each card is four fifths of the screen width, multiplied before dividing. For
                // example, 1080 px gives 1080 * 4 / 5 = 864. The layout params exist because the
                // row was inflated with a parent.
                adHolder.itemView.getLayoutParams().width = parent.getResources().getDisplayMetrics().widthPixels * 4 / 5;
                return adHolder;
            }

            @Override
            public void onBindViewHolder(@NonNull AdsAdapter.NativeAdViewHolder adHolder, int index) {
                NativeAd nativeAd = ads.get(index);
                // Only the two-argument bind is used, so the AdsAdapter's own event listener is
                // never attached here. Events reach nativeAdEventListener through the NativeAd
                // instead.
                adsAdapter.onBindViewHolder(adHolder, nativeAd);
                if (nativeAdEventListener != null) {
                    // Removing before adding keeps repeated binds of one ad from stacking the same
                    // listener.
                    nativeAd.removeNativeAdEventListener(nativeAdEventListener);
                    nativeAd.addNativeAdEventListener(nativeAdEventListener);
                }
            }

            @Override
            public int getItemCount() {
                return ads.size();
            }
        });
    }

    public String getSessionId() {
        return adsAdapter.getSessionId();
    }

    public void setSessionId(String sessionId) {
        adsAdapter.setSessionId(sessionId);
    }

    public void setLauncher(Launcher launcher) {
        adsAdapter.setLauncher(launcher);
    }
}
