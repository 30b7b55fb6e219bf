/*
 * Holds fetched feed rows in the order they were first added, with each ad or article stored once.
 * Every method locks the instance, so concurrent adds, reads and removals don't interleave.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem

/** The rows fetched so far, without repeats (an ad or article that comes again keeps its first row). */
class CacheFeedItemDataSource {
    private val items = LinkedHashMap<String, FeedListItem>()

    @Synchronized
    fun add(newItems: List<FeedListItem>) {
        // getOrPut keeps the stored row, so a repeat neither replaces it nor moves its slot.
        newItems.forEach { item -> items.getOrPut(key(item)) { item } }
    }

    @Synchronized
    fun getItems(): List<FeedListItem> = items.values.toList()

    @Synchronized
    fun clear() = items.clear()

    @Synchronized
    fun remove(predicate: (FeedListItem) -> Boolean) {
        items.values.removeAll(predicate)
    }

    private fun key(item: FeedListItem) = when (item) {
        is FeedListItem.AdHolder -> "ad:${item.ad.id}"
        is FeedListItem.Article -> "article:${item.nativeArticle.id}"
        else -> item.toString()
    }
}
