/*
 * Read-only banner settings created through a chained Builder. A placementId that is never set
 * stays the builder's empty default, and the size defaults to W320XH50.
 */
package com.zenvitec.buzzbanner

class BuzzBannerConfig private constructor(builder: Builder) {
    val placementId: String
    val bannerSize: BuzzBanner.BannerSize

    init {
        // Values are copied once at construction, so changing the builder afterwards does not
        // affect a config already built.
        placementId = builder.placementId
        bannerSize = builder.bannerSize
    }

    class Builder() {
        var placementId: String = ""
        var bannerSize: BuzzBanner.BannerSize = BuzzBanner.BannerSize.W320XH50

        fun placementId(placementId: String): Builder {
            this.placementId = placementId
            return this
        }

        fun bannerSize(bannerSize: BuzzBanner.BannerSize): Builder {
            this.bannerSize = bannerSize
            return this
        }

        fun build(): BuzzBannerConfig = BuzzBannerConfig(this)

    }
}
