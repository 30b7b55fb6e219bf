package com.zenvitec.lib.session.domain.model

/**
 * What a session is asked for with: the app, its user and what the user shared about themselves.
 */
data class SessionRequest(
    val appId: String,
    val userId: String,
    val adId: String? = null,
    val gender: String? = null,
    val birthYear: Int? = null,
)
