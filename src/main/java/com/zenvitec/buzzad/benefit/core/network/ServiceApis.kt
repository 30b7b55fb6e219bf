/*
 * JsonHttp builds URLs on the core's base URL, sends GET or form POST requests synchronously and
 * turns each failure into an ApiException. The three service classes wrap those calls in
 * Single.fromCallable, so nothing is sent until something subscribes, and the call runs on the
 * subscriber's thread.
 */
package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import io.reactivex.Single
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException
import java.io.InterruptedIOException

/** A failed call to the component's server: what kind of failure, and the HTTP code if any. */
class ApiException(val errorType: ErrorType, val code: Int, message: String?) : Exception(message) {
    enum class ErrorType {
        SERVER_ERROR,
        CONNECTION_TIMEOUT,
        EMPTY_RESPONSE,
        CLIENT_ERROR,
    }
}

/**
 * JSON over HTTP to the component's server; the address is read on every call, so a changed
 * setting takes effect at once.
 */
internal object JsonHttp {
    fun url(path: String, query: Map<String, Any?> = emptyMap()): String {
        // The path is joined as plain text, so it must start with "/" when the base URL does not
        // end with one; HttpUrl.get throws IllegalArgumentException if the result is not a valid
        // http or https URL.
        val builder = HttpUrl.get(BuzzAdBenefitCore.getBaseUrl() + path).newBuilder()
        // Null values are skipped: a query of user_id null and unit_id 7 yields only "?unit_id=7".
        query.forEach { (key, value) -> if (value != null) builder.addQueryParameter(key, value.toString()) }
        return builder.build().toString()
    }

    fun get(client: OkHttpClient, url: String): JSONObject = call(client, Request.Builder().url(url).build())

    fun post(client: OkHttpClient, url: String, form: Map<String, Any?>): JSONObject {
        val body = FormBody.Builder()
        // Null form values are left out; the rest are sent as their toString().
        form.forEach { (key, value) -> if (value != null) body.add(key, value.toString()) }
        return call(client, Request.Builder().url(url).post(body.build()).build())
    }

    /**
     * Blocks until the reply arrives, so it must run off the main thread.
     */
    private fun call(client: OkHttpClient, request: Request): JSONObject {
        try {
            // use closes the response even when an exception is thrown, releasing its connection.
            client.newCall(request).execute().use { response ->
                val text = response.body()?.string().orEmpty()
                if (!response.isSuccessful) {
                    // A status of 500 or more is SERVER_ERROR, any other failure status
                    // CLIENT_ERROR; a 404 gives CLIENT_ERROR with code 404 and the body as
                    // message.
                    val type = if (response.code() >= 500) ApiException.ErrorType.SERVER_ERROR else ApiException.ErrorType.CLIENT_ERROR
                    // ApiException is not an IOException, so it passes the catches below
                    // unchanged.
                    throw ApiException(type, response.code(), text)
                }
                // A blank body gives an empty JSONObject; a body that is not a JSON object throws
                // JSONException, which is not turned into ApiException.
                return if (text.isBlank()) JSONObject() else JSONObject(text)
            }
        } catch (e: InterruptedIOException) {
            // InterruptedIOException, which timeouts raise, is an IOException, so it must be
            // caught first; code 0 marks that no HTTP status came back.
            throw ApiException(ApiException.ErrorType.CONNECTION_TIMEOUT, 0, e.message)
        } catch (e: IOException) {
            // Other I/O failures, such as no connection, also get code 0 but are reported as
            // SERVER_ERROR.
            throw ApiException(ApiException.ErrorType.SERVER_ERROR, 0, e.message)
        }
    }
}

/** Impression, click and reward calls of campaigns. */
class CampaignEventServiceApi(private val client: OkHttpClient) {
    /**
     * The url is used as given, not joined to the base URL.
     */
    fun requestEventUrl(url: String): Single<JSONObject> = Single.fromCallable { JsonHttp.get(client, url) }

    /**
     * A null url falls back to the server's rewards path; the params go in a form body.
     */
    fun postReward(url: String?, params: Map<String, Any?>): Single<JSONObject> =
        Single.fromCallable { JsonHttp.post(client, url ?: JsonHttp.url("/api/v1/rewards"), params) }

    /**
     * The params go into the query string, not a body.
     */
    fun checkConversion(params: Map<String, Any?>): Single<JSONObject> =
        Single.fromCallable { JsonHttp.get(client, JsonHttp.url("/api/v1/rewards/conversion", params)) }
}

/** The user's base rewards (points given for using the app, not for an ad). */
class BaseRewardServiceApi(private val client: OkHttpClient) {
    /**
     * The params go into the query string; null ids are dropped.
     */
    fun fetchBaseRewards(params: Map<String, Any?>): Single<JSONObject> =
        Single.fromCallable { JsonHttp.get(client, JsonHttp.url("/api/v1/base_rewards", params)) }

    /** Claims a base reward the server offered. */
    fun postBaseReward(params: Map<String, Any?>): Single<JSONObject> =
        Single.fromCallable { JsonHttp.post(client, JsonHttp.url("/api/v1/base_rewards"), params) }
}

/** The user's profile as the app's server side knows it. */
class ExternalProfileServiceApi(private val client: OkHttpClient) {
    /**
     * The params go into the query string; null values are dropped.
     */
    fun fetchProfile(params: Map<String, Any?>): Single<JSONObject> =
        Single.fromCallable { JsonHttp.get(client, JsonHttp.url("/api/v1/profile", params)) }
}
