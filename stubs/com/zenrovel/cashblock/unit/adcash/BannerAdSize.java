// Stand-in for the ADCash banner SDK: called members only; serves no real ads.
package com.zenrovel.cashblock.unit.adcash;

public enum BannerAdSize {
    W320XH50,
    W320XH100
}
