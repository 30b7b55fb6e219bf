/*
 * Carries the shopping category a user picks, compared by both tag and name, to a listener.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.category

/** A shopping category: the tag the server knows it by, and the name shown. */
data class FeedCategory(val tag: String?, val name: String)

/** Told when the user picks a shopping category. */
interface OnCategoryChangedListener {
    fun onCategoryChanged(category: FeedCategory)
}
