/*
 * Builds a fresh header map on each call, from four values fixed at construction and three read
 * from the device every time.
 */
package com.zenvitec.lib.header

import android.content.Context
import android.os.Build
import java.util.Locale

/**
 * The HTTP headers the component's requests carry: who asks (app, SDK, its version) and from
 * which app package, OS and locale; with a token, its authorization too.
 */
class HeaderBuilder(
    private val clientId: String,
    private val sdkType: String,
    private val sdkVersion: String,
    private val sdkVersionCode: Int,
) {
    fun buildDefaultHeaders(context: Context): Map<String, String> {
        // The package, OS level and locale are read on each call, so a locale change shows in the
        // next map; for example, API level 34 gives "34" and a Korean Korea locale gives "ko-KR".
        return mapOf(
            "Buzz-Client-Id" to clientId,
            "Buzz-Sdk-Type" to sdkType,
            "Buzz-Sdk-Version" to sdkVersion,
            "Buzz-Sdk-Version-Code" to sdkVersionCode.toString(),
            "Buzz-App-Package" to context.packageName,
            "Buzz-Os-Version" to Build.VERSION.SDK_INT.toString(),
            "Accept-Language" to Locale.getDefault().toLanguageTag(),
        )
    }

    fun buildHeadersWithAuthToken(context: Context, authToken: String): Map<String, String> {
        // Map plus pair returns a new map with Authorization added last; a token abc gives "Token
        // abc".
        return buildDefaultHeaders(context) + ("Authorization" to "Token $authToken")
    }
}
