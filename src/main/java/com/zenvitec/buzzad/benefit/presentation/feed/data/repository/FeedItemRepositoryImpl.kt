/*
 * Sits between the list loader and the two data sources. fetch works out the next offset from the
 * cached rows that match the query, calls the remote source, and adds the page to the cache when
 * the call succeeds. Rows from every query live in one cache, and matches picks out one query's
 * rows for loadCache and refresh.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.repository

import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.CacheFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.RemoteFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemQuery
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import io.reactivex.Single

/** Pages through the server from the number of ads the query already shows; every page is kept. */
class FeedItemRepositoryImpl(
    private val cacheDataSource: CacheFeedItemDataSource,
    private val remoteDataSource: RemoteFeedItemDataSource,
) : FeedItemRepository {
    override fun fetch(refresh: Boolean, query: FeedItemQuery): Single<List<FeedListItem>> {
        // A refresh starts this query's rows over; other tabs' rows stay.
        if (refresh) cacheDataSource.remove { matches(it, query) }
        // Only ad rows count toward the offset, because articles aren't paged: 20 matching ads
        // plus 5 articles give offset 20.
        val offset = loadCache(query).count { it is FeedListItem.AdHolder }
        // The page is cached before subscribers receive it, and a failed call caches nothing.
        // Subscribers get this page alone, not the whole cache.
        return remoteDataSource.fetch(query, offset).doOnSuccess(cacheDataSource::add)
    }

    override fun loadCache(query: FeedItemQuery): List<FeedListItem> = cacheDataSource.getItems().filter { matches(it, query) }

    override fun getItems(): List<FeedListItem> = cacheDataSource.getItems()

    override fun reset() = cacheDataSource.clear()

    /**
     * A CpsAd passes an ad-type filter only when that filter contains AdType.CPS, and it is
     * filtered by shopping categories instead of categories. A null filter means any value, and
     * rows of other kinds never match, so a refresh keeps them.
     */
    private fun matches(item: FeedListItem, query: FeedItemQuery): Boolean = when (item) {
        is FeedListItem.CpsAd -> (query.revenueTypes == null || item.ad.revenueType in query.revenueTypes) &&
            (query.adTypes == null || AdType.CPS in query.adTypes) &&
            (query.cpsCategories == null || item.ad.category in query.cpsCategories)
        is FeedListItem.AdHolder -> (query.revenueTypes == null || item.ad.revenueType in query.revenueTypes) &&
            (query.adTypes == null || item.ad.adType in query.adTypes) &&
            (query.categories == null || item.ad.category in query.categories)
        is FeedListItem.Article -> query.shouldLoadArticle
        else -> false
    }
}
