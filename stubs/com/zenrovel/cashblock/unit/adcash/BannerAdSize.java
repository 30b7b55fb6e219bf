// Stand-in for the ADCash banner SDK (com.zenrovel.cashblock.unit.adcash): called members only; serves no real ads.
package com.zenrovel.cashblock.unit.adcash;

public enum BannerAdSize {
    W320XH50(320, 50),
    W320XH100(320, 100);

    public final int widthDp;
    public final int heightDp;

    BannerAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
