/*
 * Holds two network sources. One builds an ads query from the request and the app's identity, then
 * parses the reply into Ad objects. The other calls a single event URL through an injected API and
 * turns success into true.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source.remote

import android.content.Context
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdsRequest
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.network.JsonHttp
import io.reactivex.Single
import okhttp3.OkHttpClient

/** Asks the ad server for a unit's ads, for this app and user. */
class AdRemoteDataSourceRetrofit(
    private val context: Context,
    private val appId: String,
    private val httpClient: OkHttpClient,
) {
    /**
     * fromCallable defers the blocking HTTP call until subscription, so it runs on the
     * subscriber's scheduler, which is IO in AdsLoader; an exception thrown inside becomes the
     * Single's error.
     */
    fun fetchAds(request: AdsRequest): Single<List<Ad>> = Single.fromCallable {
        val profile = request.userProfile
        val url = JsonHttp.url(
            "/api/v1/ads",
            mapOf(
                "app_id" to appId,
                "unit_id" to request.unitId,
                "user_id" to profile.userId,
                "ifa" to profile.adId,
                "gender" to profile.gender,
                "birth_year" to profile.birthYear.takeIf { it > 0 },
                "session_key" to request.authToken,
                "package" to context.packageName,
                "count" to request.count,
            ),
        )
        val ads = JsonHttp.get(httpClient, url).optJSONArray("ads")
        // A reply with no ads array gives an empty list rather than an error; each entry is parsed
        // with the request's unit id.
        if (ads == null) emptyList() else (0 until ads.length()).map { Ad.fromJson(request.unitId, ads.getJSONObject(it)) }
    }
}

/** Calls an impression or click URL. */
class EventUrlDataSourceRetrofit(private val api: com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi) {
    /**
     * Whatever the API emits is replaced by true; a failure passes through as the Single's error.
     */
    fun requestEventUrl(url: String): Single<Boolean> = api.requestEventUrl(url).map { true }
}
