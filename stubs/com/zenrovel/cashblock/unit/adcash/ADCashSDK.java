// Stand-in for the ADCash banner SDK (com.zenrovel.cashblock.unit.adcash): called members only; serves no real ads.
package com.zenrovel.cashblock.unit.adcash;

import android.app.Application;

public final class ADCashSDK {
    private ADCashSDK() {
    }

    /** The stand-in reaches no server, so there is nothing to set up. */
    public static void initialize(Application application, String appId, String appSecret) {
    }
}
