// Stand-in for the Pangle (TikTok/ByteDance) ad SDK: called members only; serves no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static boolean initialized;

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static void init(Context context, TTAdConfig config) {
        // Always succeeds, ignoring both arguments, unlike Pangle.
        initialized = true;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
