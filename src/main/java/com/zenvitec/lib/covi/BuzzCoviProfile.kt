/*
 * Immutable user data sent with the request; Gender has two values, and age is a plain Int with no
 * range check.
 */
package com.zenvitec.lib.covi

/**
 * The user the ad is requested for. An absent advertising id is sent as none.
 */
data class BuzzCoviProfile(
    val adId: String?,
    val gender: Gender,
    val age: Int,
) {
    enum class Gender {
        MALE,
        FEMALE
    }
}
