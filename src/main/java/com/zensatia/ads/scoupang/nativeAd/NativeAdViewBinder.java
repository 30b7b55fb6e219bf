package com.zensatia.ads.scoupang.nativeAd;

/** Which layout a product ad inflates and which of its views show title, image, price, rocket and CTA. */
public class NativeAdViewBinder {

    final int layoutId;
    final int titleResId;
    final int imageResId;
    final int priceResId;
    final int rocketResId;
    final int ctaResId;

    private NativeAdViewBinder(Builder b) {
        layoutId = b.layoutId;
        titleResId = b.titleResId;
        imageResId = b.imageResId;
        priceResId = b.priceResId;
        rocketResId = b.rocketResId;
        ctaResId = b.ctaResId;
    }

    public static class Builder {
        private final int layoutId;
        private int titleResId, imageResId, priceResId, rocketResId, ctaResId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleResId(int id) { titleResId = id; return this; }
        public Builder imageResId(int id) { imageResId = id; return this; }
        public Builder priceResId(int id) { priceResId = id; return this; }
        public Builder rocketResId(int id) { rocketResId = id; return this; }
        public Builder ctaResId(int id) { ctaResId = id; return this; }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
