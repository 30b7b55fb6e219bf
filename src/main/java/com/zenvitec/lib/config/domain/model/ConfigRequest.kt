/*
 * appId is read from clientId on every access, so the two names always give the same value.
 */
package com.zenvitec.lib.config.domain.model

/**
 * What ConfigRemoteDataSource asks the config server for; clientId is the app id.
 */
data class ConfigRequest(
    val clientId: String,
    val unitId: String,
    val ifa: String?,
    val sdkVersion: String?,
    val sdkType: String?,
) {
    val appId: String
        get() = clientId
}
