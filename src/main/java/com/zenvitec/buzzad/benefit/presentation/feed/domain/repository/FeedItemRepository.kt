/*
 * Defines the query that picks which rows a feed list shows, and the repository contract behind
 * those lists. fetch goes to the server for a page and keeps what it gets: the next page normally,
 * or the first again on refresh. loadCache and getItems only read what has been kept: loadCache
 * filters it by a query, getItems returns all of it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.repository

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import io.reactivex.Single

/**
 * Which rows a feed list shows: ads of these revenue types, ad types and categories (null: any),
 * shopping ads of these categories, and articles or not.
 */
data class FeedItemQuery(
    val revenueTypes: List<AdRevenueType>? = null,
    val adTypes: List<AdType>? = null,
    val categories: List<String>? = null,
    val cpsCategories: List<String>? = null,
    val shouldLoadArticle: Boolean = false,
)

/** A feed unit's rows: fetched page by page from the server, and kept for the lists that show them. */
interface FeedItemRepository {
    /** Fetches the next page for the query (the first again when refreshing) and keeps it. */
    fun fetch(refresh: Boolean, query: FeedItemQuery): Single<List<FeedListItem>>

    /** The kept rows the query shows, in the order they came. */
    fun loadCache(query: FeedItemQuery): List<FeedListItem>

    /** Every kept row. */
    fun getItems(): List<FeedListItem>

    fun reset()
}
