// Stand-in for the HyBid (PubNative) SDK: called members only; serves no real ads.
package net.pubnative.lite.sdk;

import android.app.Application;

public class HyBid {
    private static boolean testMode;

    public static void initialize(String appToken, Application application) {
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }
}
