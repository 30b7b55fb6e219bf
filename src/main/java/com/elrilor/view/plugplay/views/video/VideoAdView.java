/*
 * Turns a view into a video ad slot. It builds an AdViewManager configured for built-in VAST video
 * and passes its events, and those of the interstitial manager, to registered listeners on the
 * main thread. Constructors fill mDomain, mAdUnitId and mAdUnitGroupId before init copies them
 * into the ad configuration. When a load finishes, show() runs if auto display is on, and the
 * manager then hands back the creative view to attach. Full screen works by detaching this view
 * into a VideoDialog; dismissing the dialog puts it back into the saved parent, and the dialog
 * field is what marks the full-screen state.
 */
package com.elrilor.view.plugplay.views.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.elrilor.view.plugplay.errors.AdException;
import com.elrilor.view.plugplay.listeners.VideoManagerDelegate;
import com.elrilor.view.plugplay.models.AdConfiguration;
import com.elrilor.view.plugplay.models.AdDetails;
import com.elrilor.view.plugplay.models.internal.InternalFriendlyObstruction;
import com.elrilor.view.plugplay.serverconfig.SDKConfiguration;
import com.elrilor.view.plugplay.utils.helpers.Utils;
import com.elrilor.view.plugplay.utils.logger.OXLog;
import com.elrilor.view.plugplay.video.VideoCreativeView;
import com.elrilor.view.plugplay.views.AdViewManager;
import com.elrilor.view.plugplay.views.AdViewManagerListener;
import com.elrilor.view.plugplay.views.base.BaseAdView;
import com.elrilor.view.plugplay.views.webview.mraid.Views;

import sdk.resources.values.AdViewStyleables;
import sdk.resources.values.ViewIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends Android's View base class to load and display a video ad
 */
public class VideoAdView extends BaseAdView {

    private static final String LOG_TAG = "VideoAdView";

    /**
     * Listeners are notified in the order they were added. Adding the same listener twice makes it
     * run twice. Only destroy() empties the list.
     */
    private List<VideoAdViewListener> listeners = new ArrayList<>();
    /**
     * Defaults to true. The XML attribute or setAutoDisplayOnLoad can change it; when true, a
     * finished load calls show() right after the adDidLoad callbacks.
     */
    private boolean autoDisplayOnLoad = true;
    /**
     * Captured just before the view is detached for full screen, so that returnFromFullScreen can
     * put it back into the same parent.
     */
    private ViewParent savedParent;
    private ViewGroup.LayoutParams savedLayoutParams;
    /**
     * Non-null only during a full-screen session. showFullScreen refuses to open a second dialog
     * while it is set, and returnFromFullScreen clears it.
     */
    private VideoDialog dialog;

    /**
     * Holds the view through a weak reference, so the dialog's dismiss listener does not keep the
     * view alive. If the view has already been collected, a dismiss only logs.
     */
    private static class WeakDismissListener implements DialogInterface.OnDismissListener {
        private WeakReference<VideoAdView> viewRef;

        WeakDismissListener(VideoAdView videoAdView) {
            this.viewRef = new WeakReference<VideoAdView>(videoAdView);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            VideoAdView videoAdView = viewRef.get();
            if (videoAdView == null) {
                OXLog.debug(LOG_TAG, "VideoDialog.onDismiss(): Unable to perform dismiss action. VideoAdView is null");
                return;
            }
            videoAdView.returnFromFullScreen();
        }
    }

    /**
     * Registered with mInterstitialManager in init. Most callbacks post their listener loop to the
     * main thread rather than calling listeners on the caller's thread.
     */
    private VideoManagerDelegate delegate = new VideoManagerDelegate() {

        @Override
        public void clickthroughBrowserClosed() {
            executeOnMainThread(() -> {
                notifyClickthroughClosed();
            });
        }

        private void notifyClickthroughClosed() {
            for (VideoAdViewListener listener : listeners) {
                listener.adClickthroughDidClose(VideoAdView.this);
            }
        }

        @Override
        public void clickthroughBrowserLearnMore() {
            executeOnMainThread(() -> {
                notifyClickthroughOpened();
            });
        }

        private void notifyClickthroughOpened() {
            for (VideoAdViewListener listener : listeners) {
                listener.adClickthroughDidOpen(VideoAdView.this);
            }
        }

        @Override
        public void collapse() {
            executeOnMainThread(() -> {
                notifyInterstitialDidClose();
            });
        }

        private void notifyInterstitialDidClose() {
            for (VideoAdViewListener listener : listeners) {
                listener.adInterstitialDidClose(VideoAdView.this);
            }
        }

        // If the manager already reports the interstitial as closed, only the close event is
        // tracked and listeners hear nothing. Otherwise the transaction state is reset first, then
        // adInterstitialDidClose is posted.
        @Override
        public void interstitialAdClosed() {
            if (mAdViewManager.isInterstitialClosed()) {
                mAdViewManager.trackCloseEvent();
            } else {
                mAdViewManager.resetTransactionState();
                executeOnMainThread(() -> {
                    notifyInterstitialDidCloseAfterReset();
                });
            }
        }

        private void notifyInterstitialDidCloseAfterReset() {
            for (VideoAdViewListener listener : listeners) {
                listener.adInterstitialDidClose(VideoAdView.this);
            }
        }

        @Override
        public void onLeaveApp() {
            executeOnMainThread(() -> {
                notifyLeftApplication();
            });
        }

        private void notifyLeftApplication() {
            for (VideoAdViewListener listener : listeners) {
                listener.adDidLeaveApplication(VideoAdView.this);
            }
        }

        @Override
        public void showFullScreen() {
            // No full screen while a view with the overlay id is anywhere in this hierarchy. Past
            // this check, adInterstitialDidOpen is posted whether or not showFullScreen actually
            // opened a dialog.
            if (hasOverlayView()) return;
            VideoAdView.this.showFullScreen();
            executeOnMainThread(() -> {
                notifyInterstitialOpened();
            });
        }

        private void notifyInterstitialOpened() {
            for (VideoAdViewListener listener : listeners) {
                listener.adInterstitialDidOpen(VideoAdView.this);
            }
        }

        @Override
        public void showWatchAgain() {
            // If Utils returns no view, it only logs and nothing is added.
            View view = Utils.createWatchAgainView(getContext());
            if (view == null) {
                OXLog.debug(LOG_TAG, "showWatchAgain: Failed. WatchAgainView is null");
                return;
            }
            // Registered as a friendly obstruction for video controls, then detached from any
            // current parent so that addView below does not fail.
            InternalFriendlyObstruction internalObstruction = new InternalFriendlyObstruction(view, InternalFriendlyObstruction.Purpose.VIDEO_CONTROLS, "WatchAgain button");
            mAdViewManager.addObstructions(internalObstruction);
            Views.removeFromParent(view);
            view.setOnClickListener(v -> onWatchAgainClicked(v));
            // Dismissing the dialog fires WeakDismissListener, which moves this view back into its
            // saved parent.
            if (isFullScreen()) {
                dialog.dismiss();
            }

            VideoAdView.this.addView(view);
        }

        // Replays through the same show() path that an initial display uses.
        private void onWatchAgainClicked(View v) {
            show();
        }
    };

    /**
     * Handed to the AdViewManager in initAdViewManager. Load, display, click and completion events
     * arrive here.
     */
    private AdViewManagerListener adViewManagerListener = new AdViewManagerListener() {

        @Override
        public void adCompleted() {
            executeOnMainThread(() -> {
                notifyAdCompleted();
            });
        }

        private void notifyAdCompleted() {
            for (VideoAdViewListener listener : listeners) {
                listener.adDidComplete(VideoAdView.this);
            }
            // Once playback completes in full screen, the dialog's close control is made visible.
            if (isFullScreen()) {
                dialog.changeCloseViewVisibility(View.VISIBLE);
            }
        }

        @Override
        public void adLoaded(AdDetails adDetails) {
            executeOnMainThread(() -> {
                notifyAdLoaded(adDetails);
            });
        }

        private void notifyAdLoaded(final AdDetails adDetails) {
            for (VideoAdViewListener listener : listeners) {
                listener.adDidLoad(VideoAdView.this, adDetails);
            }

            if (autoDisplayOnLoad)
                show();
        }

        @Override
        public void creativeDidCollapse() {
            // no-op
        }

        @Override
        public void creativeClickthroughDidClose() {
            executeOnMainThread(() -> {
                notifyClickthroughClosed();
            });
        }

        private void notifyClickthroughClosed() {
            for (VideoAdViewListener listener : listeners) {
                listener.adClickthroughDidClose(VideoAdView.this);
            }
        }

        @Override
        public void creativeInterstitialDidClose() {
            executeOnMainThread(() -> {
                notifyInterstitialClosed();
            });
        }

        private void notifyInterstitialClosed() {
            for (VideoAdViewListener listener : listeners) {
                listener.adInterstitialDidClose(VideoAdView.this);
            }
        }

        @Override
        public void creativeDidExpand() {
            // no-op
        }

        @Override
        public void creativeWasClicked(String url) {
            executeOnMainThread(() -> {
                notifyClickthroughOpened();
            });
        }

        private void notifyClickthroughOpened() {
            for (VideoAdViewListener listener : listeners) {
                listener.adClickthroughDidOpen(VideoAdView.this);
            }
        }

        // Errors are not posted here directly; notifyErrorListeners moves the adDidFailToLoad loop
        // onto the main thread.
        @Override
        public void failedToLoad(AdException exception) {
            notifyErrorListeners(exception);
        }

        @Override
        public void viewReadyForImmediateDisplay(View view) {
            // adDidDisplay is posted only when the manager is not showing an end card, so the end
            // card appearing does not count as a second display.
            if (mAdViewManager.isNotShowingEndCard()) {
                executeOnMainThread(() -> {
                    notifyAdDisplayed();
                });
            }
            // Clears whatever was attached before: an earlier creative, the watch-again button or
            // the ad indicator.
            removeAllViews();
            if (mAdViewManager.hasEndCard()) {
                showEndCard(view);
            } else {
                // Without an end card, the view is expected to be a VideoCreativeView and the cast
                // fails otherwise. It is muted, and the ad indicator is added after it so that it
                // draws on top.
                VideoCreativeView videoCreativeView = (VideoCreativeView) view;
                videoCreativeView.mute();
                VideoAdView.this.addView(view);
                VideoAdView.this.addView(getAdIndicatorView());
            }

        }

        private void showEndCard(View view) {
            // In full screen the end card goes into the dialog; inline it is stretched to fill
            // this view.
            if (isFullScreen()) {
                dialog.showBannerCreative(view);
            } else {
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                view.setLayoutParams(params);
                VideoAdView.this.addView(view);
            }
        }

        private void notifyAdDisplayed() {
            for (VideoAdViewListener listener : listeners) {
                listener.adDidDisplay(VideoAdView.this);
            }
        }
    };

    /*
     * PUBLIC
     */

    public VideoAdView(Context context) throws AdException {
        // init() reads the ad unit fields, which this constructor leaves unset.
        super(context);
        init();
    }

    @Deprecated
    public VideoAdView(Context context, String domain, String auid, String adUnitGroupId) throws AdException {
        super(context);
        // The fields must be assigned before init(), because initAdViewManager copies them into
        // the AdConfiguration.
        this.mDomain = domain;
        this.mAdUnitId = auid;
        this.mAdUnitGroupId = adUnitGroupId;
        init();
    }

    public VideoAdView(Context context, AttributeSet attrs) throws AdException {
        super(context, attrs);
        // XML attributes are read before init() for the same reason: init copies the domain and
        // unit ids into the configuration.
        readAttributes(attrs);
        init();
    }

    public VideoAdView(Context context, String domain, String auid) throws AdException {
        super(context);
        this.mDomain = domain;
        this.mAdUnitId = auid;
        init();
    }

    public void addListener(VideoAdViewListener listener) {
        listeners.add(listener);
    }

    @Override
    public void destroy() {
        // Listeners are cleared after super.destroy(). The dialog is hidden and cancelled, and the
        // reference is dropped so that isFullScreen() reports false.
        super.destroy();
        listeners.clear();
        if (dialog != null) {
            dialog.hide();
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    protected void init() throws AdException {
        // Any exception during setup, from the base class or from manager creation, is rethrown as
        // an AdException that carries the full stack trace text.
        try {
            super.init();
            initAdViewManager();
            setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));

            // Lets the interstitial manager drive the full-screen, watch-again and clickthrough
            // callbacks defined in delegate.
            mInterstitialManager.setVideoAdViewDelegate(delegate);
        } catch (Exception e) {
            throw new AdException("Initialization failed", "VideoAdView initialization failed: " + Log.getStackTraceString(e));
        }
    }

    public boolean isFullScreen() {
        // A dialog that exists but is not showing does not count as full screen.
        return dialog != null && dialog.isShowing();
    }

    public boolean isPlaying() {
        return this.mAdViewManager.isPlaying();
    }

    @Override
    protected void notifyErrorListeners(AdException exception) {
        VideoAdView self = this;
        // Listener failure callbacks always run on the main thread, whatever thread reported the
        // error.
        executeOnMainThread(() -> {
            self.notifyListenersOfFailure(exception);
        });
    }

    public void pause() {
        this.mAdViewManager.pause();
    }

    public void play() {
        // There is no separate play path; it is the same as show().
        show();
    }

    public void reload() {
        // A transaction that is already ready to display is reset first, so load() starts a fresh
        // request instead of reusing it.
        if (mAdViewManager.isReadyToDisplay()) {
            mAdViewManager.resetTransactionState();
        }
        this.load();
    }

    public void resume() {
        this.mAdViewManager.resume();
    }

    public void setAutoDisplayOnLoad(boolean autoDisplay) {
        autoDisplayOnLoad = autoDisplay;
    }

    public void show() {
        mAdViewManager.show();
    }

    public void showFullScreen() {
        // Only the first child is checked. When it is the watch-again button or an end card rather
        // than a VideoCreativeView, nothing happens.
        View view = getChildAt(0);
        if (mAdViewManager.canShowFullScreen() && dialog == null && view instanceof VideoCreativeView) {
            showInFullScreenDialog(getContext(), (VideoCreativeView)view);
        }
    }

    /*
     * PRIVATE
     */
    private boolean hasOverlayView() {
        // Looks up the overlay id among this view's descendants.
        return this.findViewById(ViewIds.OVERLAY_VIEW) != null;
    }

    private void returnFromFullScreen() {
        // Cleared first, so that isFullScreen() is false and a later showFullScreen can open a new
        // dialog.
        dialog = null;

        mAdViewManager.returnFromVideo(this);
        // Removes the full-screen child, detaches this view from the dialog's content, restores
        // its earlier layout params and re-adds it to the saved parent. It is re-added only if
        // that parent was a ViewGroup.
        removeView(findViewById(ViewIds.FULLSCREEN_VIEW));
        Views.removeFromParent(VideoAdView.this);
        if (savedLayoutParams != null) {
            setLayoutParams(savedLayoutParams);
        }
        if (savedParent instanceof ViewGroup) {
            ((ViewGroup)savedParent).addView(VideoAdView.this);
        }
    }

    private void initAdViewManager() throws AdException {
        // The configuration is filled right after the manager is created, before anything is
        // loaded.
        mAdViewManager = new AdViewManager(getContext(), adViewManagerListener, this, mInterstitialManager);
        AdConfiguration config = mAdViewManager.getAdConfiguration();
        config.setAuid(mAdUnitId);
        config.setDomain(mDomain);
        config.setAdUnitGroupId(mAdUnitGroupId);
        // Requests are marked as VAST with auto refresh off (delay 0) and built-in video on. The
        // initial volume is 0.0, so playback starts silent.
        config.setAdUnitIdentifierType(AdConfiguration.AdUnitIdentifierType.VAST);
        config.setAutoRefreshDelay(0);
        config.setBuiltInVideo(true);
        config.setVideoInitialVolume(0.0F);
        // Merges this configuration with the SDK-wide configuration.
        SDKConfiguration.getInstance(getContext()).mergeConfigs(Collections.singletonList(config));
    }

    private void readAttributes(AttributeSet attrs) {
        // With no attributes, the fields stay null and auto display stays true.
        if (attrs == null) {
            OXLog.debug(LOG_TAG, "reflectAttrs No attributes provided.");
            return;
        }

        TypedArray styledAttrs = getContext().getTheme().obtainStyledAttributes(
                attrs,
                AdViewStyleables.VIDEO_AD_VIEW, 0, 0
        );

        try {
            this.mDomain = styledAttrs.getString(AdViewStyleables.VIDEO_AD_VIEW_DOMAIN);
            this.mAdUnitId = styledAttrs.getString(AdViewStyleables.VIDEO_AD_VIEW_AD_UNIT_ID);
            this.mAdUnitGroupId = styledAttrs.getString(AdViewStyleables.VIDEO_AD_VIEW_AD_UNIT_GROUP_ID);
            // A missing attribute defaults to true, matching the field's initial value.
            this.autoDisplayOnLoad = styledAttrs.getBoolean(AdViewStyleables.VIDEO_AD_VIEW_AUTO_DISPLAY_ON_LOAD, true);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading fails.
            styledAttrs.recycle();
        }
    }

    private void notifyListenersOfFailure(AdException exception) {
        for(VideoAdViewListener listener : listeners) {
            listener.adDidFailToLoad(VideoAdView.this, exception);
        }
    }

    void showInFullScreenDialog(Context context, VideoCreativeView creativeView) {

        // The current parent and layout params are saved before detaching; without them
        // returnFromFullScreen could not restore the inline placement.
        savedParent = this.getParent();
        savedLayoutParams = getLayoutParams();
        Views.removeFromParent(VideoAdView.this);

        // The dialog gets the creative, both managers and this view. The weak dismiss listener
        // sends every dismissal back through returnFromFullScreen.
        dialog = new VideoDialog(context, creativeView, mAdViewManager, mInterstitialManager, this);
        dialog.setOnDismissListener(new WeakDismissListener(this));
        dialog.show();
    }
}
