/*
 * Starts the SDK behind a static flag held under the class lock, so concurrent callers cannot
 * start it twice.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.criteo.publisher.Criteo;

/**
 * Starts the Criteo SDK once per process for the banner and the interstitial adapter; a call
 * without a publisher id or after a successful start does nothing.
 */
public class CriteoInitializer {

    private static boolean initialized;

    public static synchronized void init(Context context, String publisherId) {
        if (initialized || TextUtils.isEmpty(publisherId)) return;
        // The builder takes an Application, hence the cast. The flag is set only after init
        // returns, so a throwing init leaves it false and a later call retries.
        new Criteo.Builder((Application) context.getApplicationContext(), publisherId).init();
        initialized = true;
    }
}
