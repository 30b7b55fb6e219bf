/*
 * Makes the video HTTP calls as RxJava Singles over one OkHttpClient and shapes their JSON.
 * VideoEventServiceApi issues the raw GET or POST through JsonHttp, and three thin data sources
 * sit on it: one passes the video JSON through, one reduces play-time JSON to an Int, and one
 * reduces a postback to true. Each request is wrapped in fromCallable, so nothing is sent until
 * subscription and every new subscription sends it again. A thrown exception reaches the
 * subscriber as onError.
 */
package com.zenvitec.buzzad.benefit.core.video.data.source.remote

import com.zenvitec.buzzad.benefit.core.network.JsonHttp
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.json.JSONObject

/** The video calls of an ad: its video info, the play time it must reach, and its postback. */
class VideoEventServiceApi(private val client: OkHttpClient) {
    /**
     * Only this call builds its URL from the fixed videos path and the params through
     * JsonHttp.url; the others take a full URL from the caller.
     */
    fun fetchVideo(params: Map<String, Any?>): Single<JSONObject> =
        Single.fromCallable { JsonHttp.get(client, JsonHttp.url("/api/v1/videos", params)) }

    fun fetchPlayTime(url: String): Single<JSONObject> = Single.fromCallable { JsonHttp.get(client, url) }

    fun sendPostback(url: String, params: Map<String, Any?>): Single<JSONObject> = Single.fromCallable { JsonHttp.post(client, url, params) }

    /** A video's click: its click URL answers with the video's reward info. */
    fun fetchVideo(clickUrl: String): Single<JSONObject> = Single.fromCallable { JsonHttp.get(client, clickUrl) }
}

class VideoDataSourceRetrofit(private val api: VideoEventServiceApi) {
    fun fetchVideo(params: Map<String, Any?>) = api.fetchVideo(params)

    fun fetchVideo(clickUrl: String) = api.fetchVideo(clickUrl)
}

class VideoPlayTimeDataSourceRetrofit(private val api: VideoEventServiceApi) {
    /**
     * optInt gives 0 when play_time is missing or not a number, so {"play_time":30} maps to 30 and
     * {} maps to 0. A failed request stays an error rather than becoming 0.
     */
    fun fetchPlayTime(url: String): Single<Int> = api.fetchPlayTime(url).map { it.optInt("play_time") }
}

class VideoPostbackDataSourceRetrofit(private val api: VideoEventServiceApi) {
    /**
     * The response body is dropped and any answer becomes true, so this Single never emits false;
     * failure arrives only as an error signal.
     */
    fun sendPostback(url: String, params: Map<String, Any?>): Single<Boolean> = api.sendPostback(url, params).map { true }
}
