// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.core;

import android.app.Application;

public class SmaatoSdk {
    /**
     * Does nothing here, while the SDK initialises itself for the publisher.
     */
    public static void init(Application application, String publisherId) {
    }

    public static void setGPSEnabled(boolean enabled) {
    }
}
