/*
 * Builds one page of feed rows from the network. fetchAds makes a blocking HTTP GET inside a
 * Single, and fetch turns each Ad into the row of its kind through toItem. On a first page of a
 * query that shows articles, the unit's articles are zipped in after the ads. Failures reach
 * subscribers as AdError values.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.core.network.JsonHttp
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemQuery
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Single
import okhttp3.OkHttpClient

/**
 * Asks the ad server for a page of a feed unit's ads (GET /api/v1/feed/ads, from the offset of the
 * ads already listed) and, where the tab shows them, its articles; each ad becomes the row of its kind.
 */
class RemoteFeedItemDataSource(private val feedConfig: FeedConfig, private val unitManager: UnitManager) {
    /**
     * zipWith emits only after both calls succeed, and fails the whole page if either one fails.
     */
    fun fetch(query: FeedItemQuery, offset: Int): Single<List<FeedListItem>> {
        val ads = fetchAds(query, offset).map { ads -> ads.map { toItem(NativeAd(feedConfig.unitId, it)) } }
        // Articles come only with the first page (offset 0), so later pages don't repeat them;
        // offset 20 returns ads alone.
        if (!query.shouldLoadArticle || offset > 0) return ads
        val articlesLoader = ArticlesLoader().also { BuzzAdBenefitBase.getInstance().benefitBaseComponent.inject(it) }
        return ads.zipWith(
            articlesLoader.load(feedConfig.unitId, feedConfig.articleCount)
                .map { articles -> articles.map { FeedListItem.Article(NativeArticle(feedConfig.unitId, it)) } },
        ) { adItems, articleItems -> adItems + articleItems }
    }

    /**
     * fromCallable runs on subscription, on the caller's scheduler, and the settings wait and the
     * HTTP call both block that thread.
     */
    private fun fetchAds(query: FeedItemQuery, offset: Int): Single<List<Ad>> = Single.fromCallable<List<Ad>> {
        val core = BuzzAdBenefitBase.getInstance().core
        val profile = core.userProfile
        // The unit's reward settings are fetched with its first page, so the feed's base reward
        // and limits are known while it shows.
        if (offset == 0) unitManager.fetchBenefitSettings(feedConfig.unitId).ignoreElement().onErrorComplete().blockingAwait()
        // Filter lists are sent comma-joined through toString, so categories ["food", "beauty"]
        // become "food,beauty". A null list stays null rather than becoming an empty string.
        val url = JsonHttp.url(
            "/api/v1/feed/ads",
            mapOf(
                "app_id" to core.appId,
                "unit_id" to feedConfig.unitId,
                "user_id" to profile.userId,
                "session_key" to core.authManager.authToken,
                "count" to feedConfig.adsCount,
                "offset" to offset,
                "revenue_types" to query.revenueTypes?.joinToString(","),
                "ad_types" to query.adTypes?.joinToString(","),
                "categories" to query.categories?.joinToString(","),
                "cps_categories" to query.cpsCategories?.joinToString(","),
            ),
        )
        // A response without an "ads" array yields an empty page rather than an error, because
        // optJSONArray returns null there.
        val ads = JsonHttp.get(httpClient, url).optJSONArray("ads")
        if (ads == null) emptyList() else (0 until ads.length()).map { Ad.fromJson(feedConfig.unitId, ads.getJSONObject(it)) }
    }.onErrorResumeNext { error: Throwable -> Single.error(toAdError(error)) }

    /** A failed call is the feed's server error (or timeout), which its error view tells apart. */
    private fun toAdError(error: Throwable): AdError = when ((error as? ApiException)?.errorType) {
        // Any error that isn't an ApiException lands here, and AdError keeps the original
        // throwable.
        null -> AdError(error)
        // Only a timeout is told apart; every other ApiException type becomes SERVER_ERROR.
        ApiException.ErrorType.CONNECTION_TIMEOUT -> AdError(AdError.AdErrorType.CONNECTION_TIMEOUT)
        else -> AdError(AdError.AdErrorType.SERVER_ERROR)
    }

    /**
     * The ad-type checks run first, so an HTML, SDK or large-banner ad with CPS revenue still gets
     * its ad-type row. Only the CPS ads left over become CpsAd rows.
     */
    private fun toItem(nativeAd: NativeAd): FeedListItem = when {
        nativeAd.ad.adType == AdType.HTML -> FeedListItem.HtmlAd(nativeAd)
        nativeAd.ad.adType == AdType.SDK -> FeedListItem.SdkAd(nativeAd)
        nativeAd.ad.adType == AdType.SDK_BANNER_LARGE -> FeedListItem.SdkBanner(nativeAd)
        nativeAd.ad.revenueType == AdRevenueType.CPS -> FeedListItem.CpsAd(nativeAd)
        else -> FeedListItem.NativeAdHolder(nativeAd)
    }

    private companion object {
        /**
         * One OkHttpClient is shared by every instance, so its connection pool is reused across
         * pages and feeds.
         */
        val httpClient = OkHttpClient()
    }
}
