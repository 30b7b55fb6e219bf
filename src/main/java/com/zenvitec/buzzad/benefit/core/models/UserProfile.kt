package com.zenvitec.buzzad.benefit.core.models

/**
 * Who the ads are for: the host app's user id, the ad id, gender ("M" or "F") and birth year, the
 * device id, and the key of the session the server made for them.
 * A new profile is built from an old one and the changed fields.
 */
class UserProfile private constructor(
    val userId: String?,
    val adId: String?,
    val gender: String?,
    val birthYear: Int,
    val userDeviceId: String? = null,
    val sessionKey: String? = null,
) {
    enum class Gender(val key: String) {
        MALE("M"),
        FEMALE("F"),
    }

    class Builder(profile: UserProfile?) {
        private var userId = profile?.userId
        private var adId = profile?.adId
        private var gender = profile?.gender
        private var birthYear = profile?.birthYear ?: 0
        private var userDeviceId = profile?.userDeviceId
        private var sessionKey = profile?.sessionKey

        fun userId(userId: String?) = apply { this.userId = userId }

        fun adId(adId: String?) = apply { this.adId = adId }

        fun gender(gender: Gender?) = apply { this.gender = gender?.key }

        fun birthYear(birthYear: Int) = apply { this.birthYear = birthYear }

        fun userDeviceId(userDeviceId: String?) = apply { this.userDeviceId = userDeviceId }

        /** The key of the server session made for this profile (AuthManager sets it). */
        fun sessionKey(sessionKey: String?) = apply { this.sessionKey = sessionKey }

        fun build() = UserProfile(userId, adId, gender, birthYear, userDeviceId, sessionKey)
    }

    companion object {
        @JvmField
        val EMPTY = Builder(null).build()
    }
}
