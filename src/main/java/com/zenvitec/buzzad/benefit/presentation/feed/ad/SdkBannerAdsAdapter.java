/*
 * Fills one frame per banner row. A bind empties the frame and then either hides it when there is
 * no provider, or adds the provider's banner view and reports success. If getBannerView or addView
 * throws, the frame is hidden and the error is reported. Recycling empties the frame, so a reused
 * row never holds an old banner.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.adnadloader.SdkBannerProvider;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

/** Rows of banners an ad network fills: empty until the banner is there, then its view. */
public class SdkBannerAdsAdapter {
    /** Told whether the banner could be shown in its row. */
    public interface SdkBannerRequestListener {
        void onSuccess();

        void onError();
    }

    /** A banner row: a frame the banner's view goes in. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private, read only by the bind and recycle methods here.
         */
        final FrameLayout container;

        ViewHolder(@NonNull FrameLayout container) {
            super(container);
            this.container = container;
        }
    }

    /**
     * Both fields are only stored here; the launcher is never read in this class.
     */
    private String sessionId;
    private Launcher launcher;

    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(container);
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NativeAd nativeAd, @Nullable SdkBannerProvider provider,
                                 @Nullable SdkBannerRequestListener listener) {
        // Emptied before anything else, so a reused frame never shows two banners or a stale one.
        holder.container.removeAllViews();
        if (provider == null) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        try {
            holder.container.addView(provider.getBannerView(holder.container.getContext()));
            holder.container.setVisibility(View.VISIBLE);
            if (listener != null) listener.onSuccess();
        } catch (RuntimeException e) {
            holder.container.setVisibility(View.GONE);
            if (listener != null) listener.onError();
        }
    }

    public void onViewRecycled(@NonNull ViewHolder holder) {
        holder.container.removeAllViews();
    }

    /**
     * Does nothing.
     */
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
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
