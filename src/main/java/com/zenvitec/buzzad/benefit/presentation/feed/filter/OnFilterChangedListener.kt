/*
 * Callback interface through which the filter bar and its adapter pass on the picked filter.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.filter

/** Told when the user picks another filter of the filter bar. */
interface OnFilterChangedListener {
    fun onFilterChanged(filter: FeedFilter)
}
