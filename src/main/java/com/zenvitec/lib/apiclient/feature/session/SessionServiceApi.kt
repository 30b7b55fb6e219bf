/*
 * createSession turns the params into a URL-encoded form and posts it to PATH on the base domain,
 * leaving status checks and JSON reading to fetch.
 */
package com.zenvitec.lib.apiclient.feature.session

import com.zenvitec.lib.apiclient.fetch
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The session call of the base server. The server address is read on each call, so a later
 * ServerUrlSettings.set reaches an existing instance.
 */
class SessionServiceApi(private val httpClient: OkHttpClient) {

    /**
     * Posts the params as a form and returns the device and session key the server gave; blocks,
     * so callers run it on an IO thread.
     */
    fun createSession(params: Map<String, String>): SessionResponse {
        val body = FormBody.Builder().apply {
            // Each entry becomes one form field in the map's iteration order; an empty map posts
            // an empty form.
            params.forEach { (name, value) -> add(name, value) }
        }.build()
        val request = Request.Builder()
            .url(ServerUrlSettings.get(ServerDomain.BASE, PATH).url)
            .post(body)
            .build()
        // A status outside 2xx throws ApiClientException and a failed connection throws
        // IOException. A session field missing from the answer stays null.
        return httpClient.fetch(request, SessionResponse::class.java)
    }

    companion object {
        const val PATH = "/api/v1/sessions"
    }
}
