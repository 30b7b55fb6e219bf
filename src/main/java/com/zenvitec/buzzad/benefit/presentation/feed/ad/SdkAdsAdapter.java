/*
 * Lays out one ad-network row. The caller supplies the holder, the renderer for the ad (such as
 * the one FeedSdkAdsLoader keeps) and the NativeAd. A null renderer hides the row, so a row still
 * waiting on its load takes no space until a rebind. Each bind builds a CampaignInteractor from
 * the core event dispatcher and the launcher, wires the layout's views into an AdnViewBinder, and
 * lets the renderer draw. Clicks are reported on every tap, while impression URLs are called at
 * most once per NativeAd.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.adnadloader.AdnViewBinder;
import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Rows of ads an ad network fills: drawn by the network's renderer once it is loaded (hidden
 * until then); a tap calls the ad's click beacons, the first drawing its impression URLs.
 */
public class SdkAdsAdapter {
    /**
     * Only stored and handed back here.
     */
    private String sessionId;
    private Launcher launcher;
    /**
     * A WeakHashMap-backed set matches by the NativeAd's equals and hashCode, and an entry goes
     * once nothing else holds that NativeAd.
     */
    private final Set<NativeAd> impressedAds = Collections.newSetFromMap(new WeakHashMap<NativeAd, Boolean>());

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bz_view_feed_sdk_ad, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @Nullable SdkRenderer renderer, @NonNull NativeAd nativeAd) {
        View view = holder.itemView;
        if (renderer == null) {
            // GONE rather than INVISIBLE, so an unfilled row takes no height in the feed.
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Built on each bind with the launcher held at that moment, so setLauncher only affects
        // rows bound afterwards.
        CampaignInteractor interactor = new CampaignInteractor(view.getContext(),
                BuzzAdBenefitBase.getInstance().getCore().getCampaignEventDispatcher(), launcher);
        AdnViewBinder binder = new AdnViewBinder.Builder(
                view.findViewById(R.id.mediaViewContainerHolder),
                view.findViewById(R.id.descriptionTextView),
                view.findViewById(R.id.mediaViewContainer))
                .setProfileIconView((ImageView) view.findViewById(R.id.iconView))
                .setProfileNameTextView((TextView) view.findViewById(R.id.titleTextView))
                .setCtaView((CtaView) view.findViewById(R.id.ctaView))
                .setSponsoredLayout((LinearLayout) view.findViewById(R.id.sponsoredLayout))
                .setSdkAdClickListener(clicked -> interactor.click(nativeAd.getAd()))
                .build();
        renderer.render(binder, new BuzzImageLoader(view.getContext()));
        // isImpressed is checked first, so an ad already impressed is never recorded in the set.
        // Scrolling back to a row rebinds it, but add then returns false and the URLs are not
        // called twice.
        if (!nativeAd.isImpressed() && impressedAds.add(nativeAd)) {
            interactor.impress(nativeAd.getAd().getImpressionUrls());
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }
}
