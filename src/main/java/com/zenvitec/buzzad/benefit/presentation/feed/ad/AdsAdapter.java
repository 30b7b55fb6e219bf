/*
 * A RecyclerView adapter over its own copy of the ads. A bind by position looks up the ad and
 * hands it to the two-argument bind. That bind sets the launcher on the ad and wires title,
 * description, icon, media and CTA through NativeAdViewBinder, with all five registered as click
 * targets. The listener is then added to the row's NativeAdView. The two-argument bind is public
 * so other adapters can reuse the row layout with their own lists, as the spotlight row does. The
 * launcher should be set before rows are bound, because it is copied onto each ad at bind time.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes and fills a feed's ad rows: picture, icon, title, description and CTA, every one of them
 * the ad's click. A feed config may give its own subclass for another row layout. Set on a list of
 * its own, it shows the ads it is given (setAds), telling their events to its listener.
 */
public class AdsAdapter<VH extends AdsAdapter.NativeAdViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Only stored and handed back here, and read through the spotlight row's getSessionId.
     */
    private String sessionId;
    private Launcher launcher;
    /**
     * setAds copies into this list, so later changes to the caller's list do not show until setAds
     * is called again.
     */
    private final List<NativeAd> ads = new ArrayList<>();
    private NativeAdView.OnNativeAdEventListener onNativeAdEventListener;

    /** The views of one ad row; its item view is the NativeAdView that counts the impression. */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Comes from casting the item view, so the inflated layout's root must be a NativeAdView,
         * or construction throws ClassCastException.
         */
        public final NativeAdView nativeAdView;
        public final MediaView mediaView;
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView descriptionView;
        public final CtaView ctaView;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            nativeAdView = (NativeAdView) itemView;
            // findViewById gives null when the layout has no view with the id. A subclass layout
            // must therefore keep these ids for binding to work.
            mediaView = itemView.findViewById(R.id.mediaView);
            iconView = itemView.findViewById(R.id.iconView);
            titleView = itemView.findViewById(R.id.titleTextView);
            descriptionView = itemView.findViewById(R.id.descriptionTextView);
            ctaView = itemView.findViewById(R.id.ctaView);
        }
    }

    /**
     * The holder made here is always a plain NativeAdViewHolder. A subclass that narrows VH to its
     * own holder type must override this method, or the cast fails where VH is used.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bz_view_feed_native_ad, parent, false);
        return (VH) new NativeAdViewHolder(view);
    }

    public void onBindViewHolder(@NonNull NativeAdViewHolder holder, @NonNull NativeAd nativeAd) {
        // The launcher is copied onto the ad on every bind, so a later setLauncher reaches an ad
        // only when it is bound again. A null launcher is passed on as null.
        nativeAd.setLauncher(launcher);
        new NativeAdViewBinder.Builder(holder.nativeAdView, holder.mediaView)
                .titleTextView(holder.titleView)
                .descriptionTextView(holder.descriptionView)
                .iconImageView(holder.iconView)
                .ctaView(holder.ctaView)
                .addClickableView(holder.mediaView)
                .addClickableView(holder.titleView)
                .addClickableView(holder.descriptionView)
                .addClickableView(holder.iconView)
                .addClickableView(holder.ctaView)
                .build()
                .bind(nativeAd);
    }

    /**
     * Copies the given ads and redraws every row; an empty list leaves zero rows.
     */
    public void setAds(@NonNull List<NativeAd> ads) {
        this.ads.clear();
        this.ads.addAll(ads);
        notifyDataSetChanged();
    }

    public void setOnNativeAdEventListener(@Nullable NativeAdView.OnNativeAdEventListener listener) {
        this.onNativeAdEventListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, ads.get(position));
        // With no listener set, nothing is added. The listener is only ever added here, never
        // removed.
        if (onNativeAdEventListener != null) {
            holder.nativeAdView.addOnNativeAdEventListener(onNativeAdEventListener);
        }
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        // Drops the old icon, so a reused row does not show the previous ad's icon while the next
        // one loads.
        holder.iconView.setImageDrawable(null);
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(@Nullable String sessionId) {
        this.sessionId = sessionId;
    }

    @Nullable
    public Launcher getLauncher() {
        return launcher;
    }

    public void setLauncher(@Nullable Launcher launcher) {
        this.launcher = launcher;
    }
}
