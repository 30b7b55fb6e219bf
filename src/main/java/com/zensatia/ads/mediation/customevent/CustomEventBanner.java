/*
 * Contract for banner adapters: load fetches an ad with the slot's AdContext, and the other
 * methods follow the host's create, clear, pause, resume and destroy.
 */
package com.zensatia.ads.mediation.customevent;

import com.zensatia.ads.mediation.AdContext;

/** What the mediation core calls on a banner adapter. */
public interface CustomEventBanner {
    void load(AdContext context);

    void onClear();

    void onCreated(AdContext context);

    void onDestroy();

    void onPause();

    void onResume();
}
