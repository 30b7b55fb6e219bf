/*
 * getUnit appends the unit's path to the base address and GETs it, leaving status checks and JSON
 * reading to fetch.
 */
package com.zenvitec.lib.apiclient.feature.unit

import com.zenvitec.lib.apiclient.fetch
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The unit-settings call of the base server. The server address is read on each call, so a later
 * ServerUrlSettings.set reaches an existing instance.
 */
class UnitServiceApi(private val httpClient: OkHttpClient) {

    /**
     * Gets the unit's type and settings; blocks, so callers run it on an IO thread.
     */
    fun getUnit(unitId: String): UnitResponse {
        // addPathSegments splits PATH at its slashes, while addPathSegment encodes unitId as a
        // single segment. A slash inside the id is therefore escaped instead of adding a level,
        // and unit 42 ends in /api/v1/units/42.
        val url = HttpUrl.get(ServerUrlSettings.get(ServerDomain.BASE).url).newBuilder()
            .addPathSegments(PATH)
            .addPathSegment(unitId)
            .build()
        return httpClient.fetch(Request.Builder().url(url).get().build(), UnitResponse::class.java)
    }

    companion object {
        /** Followed by the unit id: /api/v1/units/{unitId}. */
        const val PATH = "api/v1/units"
    }
}
