/*
 * Preloads a feed unit's first ad and first article, and opens its feed screen. preload first
 * loads one native ad. Only once the ad arrives does it ask ArticlesLoader for one article, then
 * it reports onPreloaded whether or not the article came. A process-wide set of unit ids guards
 * preload across all handlers. Every outcome removes the unit before calling the listener, so the
 * listener may start another preload right away.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNative
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdRequest
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import java.util.concurrent.ConcurrentHashMap

/**
 * A feed unit seen from outside its screen: its first ad loaded ahead, so a push can tell there
 * is something to show, and its screen opened from an entry point. One preload of a unit runs at
 * a time; another asked meanwhile fails with WAITING_FOR_RESPONSE.
 */
class FeedHandler(private val unitId: String) {
    constructor(context: Context, unitId: String) : this(unitId)

    interface FeedPreloadListener {
        fun onPreloaded()

        fun onError(error: AdError?)
    }

    var firstNativeAd: NativeAd? = null
        private set

    /** The unit's first article, loaded after its first ad (null where it has none). */
    var firstNativeArticle: NativeArticle? = null
        private set

    fun preload(listener: FeedPreloadListener) {
        if (!preloading.add(unitId)) {
            listener.onError(AdError(AdError.AdErrorType.WAITING_FOR_RESPONSE))
            return
        }
        BuzzAdNative(unitId).loadAd(NativeAdRequest.Builder().build(), object : BuzzAdNative.AdLoadListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                firstNativeAd = nativeAd
                val articlesLoader = ArticlesLoader().also { BuzzAdBenefitBase.getInstance().benefitBaseComponent.inject(it) }
                // A failed article load still ends in onPreloaded and leaves firstNativeArticle as
                // it was; an empty list sets it to null.
                articlesLoader.load(unitId, 1).subscribe({ articles ->
                    firstNativeArticle = articles.firstOrNull()?.let { NativeArticle(unitId, it) }
                    preloading.remove(unitId)
                    listener.onPreloaded()
                }, {
                    preloading.remove(unitId)
                    listener.onPreloaded()
                })
            }

            override fun onLoadFailed(adError: AdError) {
                preloading.remove(unitId)
                listener.onError(adError)
            }
        })
    }

    /** Opens the unit's feed screen: the unit's own FeedConfig where the app set one. */
    fun startFeedActivity(context: Context, entryPoint: EntryPoint?) {
        // Without an app config for this unit, a default FeedConfig is built, carrying the
        // bottom-sheet launcher its constructor supplies.
        val feedConfig = BuzzAdBenefitBase.getInstance().config?.getUnitConfig(unitId, FeedConfig::class.java)
            ?: FeedConfig.Builder(unitId).build()
        val navigator = BuzzAdFeed.createFeedNavigator(feedConfig)
        navigator.entryPoint = entryPoint
        navigator.open(context)
    }

    private companion object {
        /**
         * Shared by every FeedHandler in the process and safe to use from several threads, so two
         * handlers of one unit block each other; add returns false for a unit that is already
         * loading.
         */
        val preloading: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }
}
