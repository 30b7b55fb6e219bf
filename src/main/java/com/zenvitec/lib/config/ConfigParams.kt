/*
 * The Builder collects the optional values, and build copies them into the immutable data class,
 * whose equality covers all seven fields.
 */
package com.zenvitec.lib.config

/**
 * What a RemoteConfig fetches for: the app, its unit (empty for the app-wide configs), the ad id
 * and the SDK that asks. Equal params share one update timestamp (ConfigMetadataMemorySource).
 */
data class ConfigParams(
    val appId: String,
    val unitId: String,
    val ifa: String?,
    val sdkName: String?,
    val sdkVersion: String?,
    val sdkVersionCode: Int,
    val authToken: String?,
) {
    /**
     * The config server's address is ServerUrlSettings' ServerDomain.BASE (ConfigModule reads it),
     * so the base URL callers pass here is not kept.
     */
    class Builder(private val appId: String, baseUrl: String? = null) {
        private var unitId = ""
        private var ifa: String? = null
        private var sdkName: String? = null
        private var sdkVersion: String? = null
        /**
         * 0 when never set; the other optional values default to null.
         */
        private var sdkVersionCode = 0
        private var authToken: String? = null

        /**
         * unitId(42L) stores "42", so it builds params equal to those from unitId("42").
         */
        fun unitId(unitId: Long) = apply { this.unitId = unitId.toString() }

        fun unitId(unitId: String) = apply { this.unitId = unitId }

        fun ifa(ifa: String?) = apply { this.ifa = ifa }

        fun sdkName(sdkName: String?) = apply { this.sdkName = sdkName }

        fun sdkVersion(sdkVersion: String?) = apply { this.sdkVersion = sdkVersion }

        fun sdkVersionCode(sdkVersionCode: Int) = apply { this.sdkVersionCode = sdkVersionCode }

        /**
         * Since authToken takes part in equality, a new token gives params that no longer match
         * the earlier update timestamp.
         */
        fun authToken(authToken: String?) = apply { this.authToken = authToken }

        fun build() = ConfigParams(appId, unitId, ifa, sdkName, sdkVersion, sdkVersionCode, authToken)
    }
}
