package com.zenvitec.lib.session.domain.model

/**
 * A session the server gave to one user of the app on this device.
 */
data class Session(
    val userId: String,
    val sessionKey: String,
    val deviceId: Long,
)
