/*
 * Manages banner ad views for subclasses, keyed by the id of the view that holds each banner.
 * loadAd finds or creates an AdViewContainer, destroys any banner already kept for that id, stores
 * the subclass's extras under its unit id and builds a banner view. The stored views then receive
 * onResume, onPause and onDestroy from the activity. destroyAdView and onDestroy both empty the
 * map, while initAds keeps the application context once per process.
 */
package com.zensatia.widgetweather.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.AdManagerAdView;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.AdViewContainer;
import com.zensatia.ads.mediation.RewardSession;
import com.zensatia.ads.mediation.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the screens that show a banner. loadAd puts the banner of getAdUnitId(), configured by
 * createExtras(), into a container view; the ad views follow the activity's pause, resume and
 * destroy.
 */
public abstract class AdActivity extends AppCompatActivity {

    /**
     * Static and set only once, so it outlives every activity; holding the application context
     * rather than an activity keeps no screen alive.
     */
    private static Context appContext;

    /**
     * Insertion order is kept, so the lifecycle loops visit banners in load order and
     * getAdProperty reads the banner loaded first.
     */
    private final Map<Integer, AdManagerAdView> adViews = new LinkedHashMap<>();

    /** Reward events of this screen's ad views. */
    protected AdManagerAdView.RewardListener rewardListener = new AdManagerAdView.RewardListener() {
        @Override
        public void onRewarded(String platform, RewardSession session) {
            LogUtil.getInstance().info(getClass().getSimpleName() + " rewarded by " + platform + ": " + session);
        }
    };

    /** Runs once per process; later calls do nothing. */
    public static synchronized void initAds(Context context) {
        // A second call, even with another context, returns here and keeps the first application
        // context.
        if (appContext != null) return;
        appContext = context.getApplicationContext();
        LogUtil.getInstance().info("ads initialized for " + appContext.getPackageName());
    }

    protected abstract String getAdUnitId();

    protected abstract AdManager.Extras createExtras();

    /**
     * Loads this screen's banner into the view containerId: that view itself when it is an
     * AdViewContainer, else a new container added to it.
     */
    protected void loadAd(int containerId) {
        View view = findViewById(containerId);
        if (view == null) return;
        AdViewContainer container;
        if (view instanceof AdViewContainer) {
            container = (AdViewContainer) view;
        } else if (view instanceof ViewGroup) {
            // The new container fills the width and wraps its height. Each call for a plain
            // ViewGroup id adds one more container to that group.
            container = new AdViewContainer(this);
            ((ViewGroup) view).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            return;
        }
        // Destroys the banner already held for this id before replacing it, so a reload never
        // leaves two live views registered for one container.
        AdManagerAdView old = adViews.remove(containerId);
        if (old != null) old.onDestroy();

        String unitId = getAdUnitId();
        AdManager.set(unitId, createExtras());
        AdManagerAdView adView = new AdManagerAdView(this, unitId, container);
        adView.setAdType(AdType.BANNER);
        adView.setRewardListener(rewardListener);
        adViews.put(containerId, adView);
    }

    /** Ads are off for this screen: destroys its banners and hides the view viewId (the banner area). */
    protected void destroyAdView(int viewId) {
        // Destroys every banner of the screen, not only one for viewId, and empties the map so
        // later lifecycle calls touch none of them.
        for (AdManagerAdView adView : adViews.values()) adView.onDestroy();
        adViews.clear();
        View view = findViewById(viewId);
        if (view != null) view.setVisibility(View.GONE);
    }

    /** A property of the banner's slot (e.g. "margin"), or null without a banner. */
    protected String getAdProperty(String key) {
        // Returns on the first entry, so only the first loaded banner is asked. With an empty map
        // the loop never runs and the result is null.
        for (AdManagerAdView adView : adViews.values()) {
            return adView.getProperty(key);
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (AdManagerAdView adView : adViews.values()) adView.onResume();
    }

    @Override
    protected void onPause() {
        // Banners pause before the activity's own pause and resume after its resume, so the two
        // orders mirror each other.
        for (AdManagerAdView adView : adViews.values()) adView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (AdManagerAdView adView : adViews.values()) adView.onDestroy();
        adViews.clear();
        super.onDestroy();
    }
}
