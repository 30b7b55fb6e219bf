/*
 * Turns the FeedCategory list into FeedFilters keyed by tag, or by name when the tag is null. It
 * maps a chosen filter back to its category by the same key before telling the listener. Text and
 * background colours are state lists that switch on the selected state. setCategories does not
 * redraw, so new categories show on the next bind.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.category

import android.content.Context
import android.content.res.ColorStateList
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilter
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilterLayout
import com.zenvitec.buzzad.benefit.presentation.feed.filter.OnFilterChangedListener

/** The shopping category row: the categories as a filter bar, the chosen one in the selected colours. */
class CategoryAdapter(
    private val context: Context,
    textSelectedColor: Int,
    textDefaultColor: Int,
    backgroundSelectedColor: Int,
    backgroundDefaultColor: Int,
) {
    /**
     * Built once from the constructor colours and shared by every row this adapter creates.
     */
    private val textColors = selectedOrNot(textSelectedColor, textDefaultColor)
    private val backgroundColors = selectedOrNot(backgroundSelectedColor, backgroundDefaultColor)
    private var categories: List<FeedCategory> = emptyList()
    private var listener: OnCategoryChangedListener? = null

    fun setCategories(categories: List<FeedCategory>) {
        this.categories = categories
    }

    fun setOnCategoryChangedListener(listener: OnCategoryChangedListener) {
        this.listener = listener
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            FeedFilterLayout(context).apply {
                setFilterColorStateList(textColors)
                setBackgroundColorStateList(backgroundColors)
            },
        ) {}

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val layout = holder.itemView as FeedFilterLayout
        // For example, a category named "Beauty" with a null tag becomes a filter whose type and
        // label are both "Beauty".
        layout.setFilters(categories.map { FeedFilter(it.tag ?: it.name, it.name) })
        layout.setOnFilterChangedListener(object : OnFilterChangedListener {
            override fun onFilterChanged(filter: FeedFilter) {
                // The first category with a matching key wins, so duplicate keys always report the
                // earlier one. A filter with no match, or no listener, reports nothing.
                categories.firstOrNull { (it.tag ?: it.name) == filter.type }?.let { listener?.onCategoryChanged(it) }
            }
        })
    }

    /**
     * ColorStateList takes the first state set that matches, and the empty set matches every
     * state, so it comes last. A selected view gets `selected` and every other view gets
     * `default`.
     */
    private fun selectedOrNot(selected: Int, default: Int) =
        ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(selected, default))
}
