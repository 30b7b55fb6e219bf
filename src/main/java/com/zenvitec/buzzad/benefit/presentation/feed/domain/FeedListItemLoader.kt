/*
 * Turns a list's filter arguments into a FeedItemQuery and hands it to the repository, both to
 * fetch a page and to read back what is already held. The five-argument overloads build a tab
 * query with no ad-type filter. The four-argument overloads set only ad types and categories, and
 * leave the rest of the query to FeedItemQuery's defaults.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemQuery
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import io.reactivex.Single

/**
 * What a feed list asks for and shows: a tab asks by revenue types, filter categories and shopping
 * categories, the home list by ad types.
 */
class FeedListItemLoader(private val repository: FeedItemRepository) {
    /**
     * adTypes is always null here, so a tab matches any ad type; revenue types [CPS] with null
     * categories asks for every CPS ad.
     */
    fun fetch(
        refresh: Boolean,
        revenueTypes: List<AdRevenueType>?,
        categories: List<String>?,
        cpsCategories: List<String>?,
        shouldLoadArticle: Boolean,
    ): Single<List<FeedListItem>> = repository.fetch(refresh, FeedItemQuery(revenueTypes, null, categories, cpsCategories, shouldLoadArticle))

    /** The metadata are the categories asked for (null: any); rows are kept whether or not the list caches them. */
    fun fetch(
        refresh: Boolean,
        adTypes: List<AdType>?,
        metadata: List<String>?,
        cacheEnabled: Boolean,
    ): Single<List<FeedListItem>> = repository.fetch(refresh, FeedItemQuery(adTypes = adTypes, categories = metadata))

    /**
     * This reads the same query that fetch would build, so it returns exactly the rows fetch has
     * stored for this tab.
     */
    fun loadCache(
        requested: Boolean,
        revenueTypes: List<AdRevenueType>?,
        categories: List<String>?,
        cpsCategories: List<String>?,
        shouldLoadArticle: Boolean,
    ): List<FeedListItem> = repository.loadCache(FeedItemQuery(revenueTypes, null, categories, cpsCategories, shouldLoadArticle))

    fun loadCache(
        requested: Boolean,
        adTypes: List<AdType>?,
        metadata: List<String>?,
        cacheEnabled: Boolean,
    ): List<FeedListItem> = repository.loadCache(FeedItemQuery(adTypes = adTypes, categories = metadata))

    /**
     * This clears every query's rows at once, whereas a refresh drops only one query's rows.
     */
    fun reset() = repository.reset()
}
