/*
 * The same four ad texts as BuzzCoviVideoAd, with the last one named callToAction.
 */
package com.zenvitec.lib.covi.internal.domain.model

data class VideoAd(
    val title: String,
    val description: String,
    val iconUrl: String,
    val callToAction: String,
)
