/*
 * Each request joins basePath and the path, adds the non-null query pairs and sets every default
 * header. It then runs on the calling thread, and its body is read whole before the response is
 * closed.
 */
package com.zenvitec.config

import com.google.gson.Gson
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * The config server's HTTP client: GETs a path under basePath with the default headers and reads
 * the JSON answer with Gson.
 */
class ApiClient(private val httpClient: OkHttpClient = OkHttpClient()) {
    /**
     * Must hold an absolute http or https URL before get is called, since HttpUrl.get throws
     * IllegalArgumentException on anything else, including the empty default.
     */
    var basePath: String = ""
    private val defaultHeaders = LinkedHashMap<String, String>()
    private val gson = Gson()

    fun addDefaultHeader(name: String, value: String) {
        defaultHeaders[name] = value
    }

    /**
     * Null query values are left out. A failed call or an answer other than 2xx throws
     * IOException.
     */
    fun <T> get(path: String, query: Map<String, String?>, type: Class<T>): T {
        // A basePath ending in slashes loses them, so a path starting with a slash leaves exactly
        // one slash between the two.
        val url = HttpUrl.get(basePath.trimEnd('/') + path).newBuilder()
        query.forEach { (name, value) ->
            if (value != null) url.addQueryParameter(name, value)
        }
        val request = Request.Builder().url(url.build())
        defaultHeaders.forEach { (name, value) -> request.header(name, value) }
        httpClient.newCall(request.build()).execute().use { response ->
            val body = response.body()?.string() ?: ""
            if (!response.isSuccessful) {
                throw IOException("GET ${response.request().url()} answered ${response.code()}: $body")
            }
            return gson.fromJson(body, type)
        }
    }
}
