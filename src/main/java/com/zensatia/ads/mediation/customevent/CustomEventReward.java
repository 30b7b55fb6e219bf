/*
 * Contract for rewarded-ad adapters. Fetching is done by requestReward and displaying by show, and
 * the remaining methods follow the host's lifecycle.
 */
package com.zensatia.ads.mediation.customevent;

import android.content.Context;

import com.zensatia.ads.mediation.AdContext;

/** What the mediation core calls on a rewarded-ad adapter. */
public interface CustomEventReward {
    void requestReward(Context context, AdContext adContext);

    void show();

    void onClear();

    void onCreated(AdContext context);

    void onDestroy();

    void onPause();

    void onResume();
}
