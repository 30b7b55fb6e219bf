/*
 * fetch reads the body even on failure so the server's text ends up in the exception, and use
 * closes the response either way.
 */
package com.zenvitec.lib.apiclient

import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request

private val gson = Gson()

/**
 * Runs the request on the calling thread and reads the JSON body as type; a status outside 2xx
 * throws ApiClientException, a failed connection the IOException of OkHttp.
 */
internal fun <T> OkHttpClient.fetch(request: Request, type: Class<T>): T {
    newCall(request).execute().use { response ->
        val body = response.body()?.string().orEmpty()
        if (!response.isSuccessful) {
            throw ApiClientException(response.code(), body)
        }
        // Gson returns null for an empty body, which becomes an ApiClientException carrying the
        // success code.
        return gson.fromJson(body, type) ?: throw ApiClientException(response.code(), "empty body")
    }
}
