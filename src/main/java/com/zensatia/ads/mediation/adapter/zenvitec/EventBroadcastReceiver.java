/*
 * Relays interstitial events over an in-process LocalBroadcastManager. The screen calls
 * broadcastAction with one of the four action strings, and a registered receiver turns each into
 * the matching call on the EventListener given at construction. register must run before events
 * are expected, and unregister pairs with it on the same context.
 */
package com.zensatia.ads.mediation.adapter.zenvitec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class EventBroadcastReceiver extends BroadcastReceiver {
    public final static String ACTION_FAIL = "com.zensatia.ads.mediation.adapter.zenvitec.fail";
    public final static String ACTION_SHOW = "com.zensatia.ads.mediation.adapter.zenvitec.show";
    public final static String ACTION_DISMISS = "com.zensatia.ads.mediation.adapter.zenvitec.dismiss";
    public final static String ACTION_CLICK = "com.zensatia.ads.mediation.adapter.zenvitec.click";


    private InterstitialActivity.EventListener eventListener;

    public EventBroadcastReceiver(InterstitialActivity.EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public static void broadcastAction(Context context, String action) {
        // A null context or an empty action sends nothing, so callers need no checks of their own.
        if(context == null || TextUtils.isEmpty(action)) {
            return;
        }

        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The filter lists exactly the actions onReceive handles, so no other local broadcast reaches
     * it.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FAIL);
        intentFilter.addAction(ACTION_SHOW);
        intentFilter.addAction(ACTION_DISMISS);
        intentFilter.addAction(ACTION_CLICK);

        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions outside the four constants are ignored, and each known one maps to exactly one
        // listener call.
        if (ACTION_FAIL.equals(action)) {
            eventListener.onInterstitialFailed();
        } else if (ACTION_SHOW.equals(action)) {
            eventListener.onInterstitialShown();
        } else if (ACTION_CLICK.equals(action)) {
            eventListener.onInterstitialClicked();
        } else if (ACTION_DISMISS.equals(action)) {
            eventListener.onInterstitialDismissed();
        }
    }

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, getIntentFilter());
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
