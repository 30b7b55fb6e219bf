/*
 * Builds and binds the single filter row of a feed tab. The caller stores the filters and one
 * change listener here, creates the row through onCreateViewHolder and binds it through
 * onBindViewHolder, which hands the layout the filters and relays each pick to the listener.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.filter

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme

/** The filter row of a feed tab: a FeedFilterLayout of the tab's filters, in the theme's colours. */
class FilterAdapter(private val context: Context, private val theme: BuzzAdFeedTheme) {
    private var filters: List<FeedFilter> = emptyList()
    private var listener: OnFilterChangedListener? = null

    /**
     * Only stores the list; the row shows it on its next bind.
     */
    fun setFilters(filters: List<FeedFilter>) {
        this.filters = filters
    }

    fun setOnFilterChangedListener(listener: OnFilterChangedListener) {
        this.listener = listener
    }

    /**
     * The view type is not read; every holder is a full-width FeedFilterLayout whose text and
     * background colours come from the theme's selector resources.
     */
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            FeedFilterLayout(context).apply {
                setFilterColorStateList(ContextCompat.getColorStateList(context, theme.filterTextColorSelector))
                setBackgroundColorStateList(ContextCompat.getColorStateList(context, theme.filterBackgroundColorSelector))
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            },
        ) {}

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val layout = holder.itemView as FeedFilterLayout
        layout.setFilters(filters)
        // The relay reads the listener field at the moment a filter is picked, so a listener set
        // after binding still receives the change; with none set, the pick is dropped.
        layout.setOnFilterChangedListener(object : OnFilterChangedListener {
            override fun onFilterChanged(filter: FeedFilter) {
                listener?.onFilterChanged(filter)
            }
        })
    }
}
