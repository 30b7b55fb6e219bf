/*
 * Contract for interstitial adapters. Fetching and showing are separate calls, requestInterstitial
 * and show, and the remaining methods follow the host's lifecycle.
 */
package com.zensatia.ads.mediation.customevent;

import android.content.Context;

import com.zensatia.ads.mediation.AdContext;

/** What the mediation core calls on an interstitial adapter. */
public interface CustomEventInterstitial {
    void requestInterstitial(Context context, AdContext adContext);

    void show();

    void onClear();

    void onCreated(AdContext context);

    void onDestroy();

    void onPause();

    void onResume();
}
