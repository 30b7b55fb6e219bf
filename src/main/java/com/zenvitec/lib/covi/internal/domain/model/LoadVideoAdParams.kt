/*
 * Flattens one ad request's config and profile into one model; unlike in BuzzCoviProfile, adId
 * here must be non-null.
 */
package com.zenvitec.lib.covi.internal.domain.model

/**
 * videoAdKey names the loaded ad, so a view can be made from it later.
 */
data class LoadVideoAdParams(
    val videoAdKey: String,
    val pcode: String,
    val category: String,
    val autoPlay: AutoPlay,
    val age: Int,
    val gender: Gender,
    val adId: String,
) {
    enum class Gender {
        MALE,
        FEMALE
    }
}
