package kr.co.dorlaro.coviad.vast.model

/**
 * The player shows the ad that vast.client.VastClient parses.
 */
typealias VastAd = vast.model.VastAd
