package com.zenvitec.buzzad.benefit.presentation.feed.filter

/**
 * Represents a filter option in the feed filter bar.
 * @param type The unique type identifier for the filter
 * @param displayText The text to be displayed in the filter button
 */
data class FeedFilter(
    val type: String,
    val displayText: String,
)
