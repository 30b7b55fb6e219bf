// Stand-in for the ADCash banner SDK (com.zenrovel.cashblock.unit.adcash), which no registry serves: called members only; serves no real ads.
package com.zenrovel.cashblock.unit.adcash;

import android.app.Application;

public final class ADCashSDK {
    private ADCashSDK() {
    }

    public static void initialize(Application application, String appId, String appSecret) {
    }
}
