/*
 * Models feed rows as a class tree whose viewType int is fixed at construction from a ViewType
 * ordinal, so an adapter can switch on it. AdHolder subclasses wrap one NativeAd, and Article
 * wraps a NativeArticle outside AdHolder. The content-free rows are singletons, except Filter and
 * ErrorView, which carry data.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.model

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * One row of a feed list. The view type is the ordinal of its ViewType; rows that hold no content
 * (filter, sort, spotlight, the privacy line, the error view) are UiObjects.
 */
abstract class FeedListItem(val viewType: Int) {
    /**
     * viewType values are ordinals, so reordering or inserting entries changes every later number;
     * ARTICLE is 5 at present.
     */
    enum class ViewType {
        NATIVE_AD,
        CPS_AD,
        HTML_AD,
        SDK_AD,
        SDK_BANNER,
        ARTICLE,
        FILTER,
        SORT,
        SPOTLIGHT,
        PRIVACY_POLICY,
        ERROR_VIEW,
    }

    /** A row of one ad. */
    abstract class AdHolder(type: ViewType, val nativeAd: NativeAd) : FeedListItem(type.ordinal) {
        /**
         * This reads through to the wrapped NativeAd on each access instead of storing the ad.
         */
        val ad: Ad get() = nativeAd.ad
    }

    /** A row of content only. */
    abstract class UiObjects(type: ViewType) : FeedListItem(type.ordinal)

    class NativeAdHolder(nativeAd: NativeAd) : AdHolder(ViewType.NATIVE_AD, nativeAd)

    class CpsAd(nativeAd: NativeAd) : AdHolder(ViewType.CPS_AD, nativeAd)

    class HtmlAd(nativeAd: NativeAd) : AdHolder(ViewType.HTML_AD, nativeAd)

    class SdkAd(nativeAd: NativeAd) : AdHolder(ViewType.SDK_AD, nativeAd)

    class SdkBanner(nativeAd: NativeAd) : AdHolder(ViewType.SDK_BANNER, nativeAd)

    /**
     * Article is not an AdHolder, so reward totals and paging offsets skip it.
     */
    class Article(val nativeArticle: NativeArticle) : FeedListItem(ViewType.ARTICLE.ordinal)

    /** The filter row: the filter names of a tab, or the shopping categories. */
    class Filter(val filters: List<String>) : UiObjects(ViewType.FILTER) {
        val categories: List<String> get() = filters
    }

    /**
     * Each of these objects has a single shared instance, so every Sort row is the same object.
     */
    object Sort : UiObjects(ViewType.SORT)

    object Spotlight : UiObjects(ViewType.SPOTLIGHT)

    object PrivacyPolicy : UiObjects(ViewType.PRIVACY_POLICY)

    class ErrorView(val adErrorType: AdError.AdErrorType) : UiObjects(ViewType.ERROR_VIEW)
}
