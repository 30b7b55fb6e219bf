/*
 * Shows a horizontal, scrollable row of single-choice filter buttons in a RecyclerView that this
 * FrameLayout creates and adds as its child. setFilters hands the list to a ListAdapter, which
 * binds each FeedFilter's display text to an inflated TextView. The adapter keeps the selected
 * position, starting at 0. Clicking another button updates that position, calls the listener with
 * the chosen filter, rebinds the old and new rows on a later frame, and scrolls the choice into
 * view if it is not fully visible. Text and background colour lists are applied only when a button
 * view is created.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.filter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.feed.R

/**
 * A view that displays a horizontal scrollable list of filter options.
 * This view contains a RecyclerView that displays the filter options.
 *
 * @see FeedFilter
 */
class FeedFilterLayout
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr) {
        // Receives the same attrs and defStyleAttr as this layout, so XML attributes written on
        // the layout are also passed to the inner RecyclerView.
        private val recyclerView: RecyclerView = RecyclerView(context, attrs, defStyleAttr)
        private val layoutManager: LinearLayoutManager
        private val listAdapter: ListAdapter<FeedFilter, RecyclerView.ViewHolder>
        private var onFilterChangedListener: OnFilterChangedListener? = null

        // Null keeps the text colour and background that the inflated button layout defines.
        private var filterColorStateList: ColorStateList? = null
        private var backgroundColorStateList: ColorStateList? = null

        init {
            applyVerticalPadding(recyclerView)
            recyclerView.isHorizontalFadingEdgeEnabled = true
            // Edge padding adds space before the first and after the last button. The divider
            // below adds space between buttons, but only when its drawable is non-null.
            recyclerView.addItemDecoration(EdgePaddingDecoration())
            val dividerDecoration =
                DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
            val drawable =
                ContextCompat.getDrawable(context, R.drawable.bz_feed_filter_space)

            drawable?.let { nonNullDrawable ->
                dividerDecoration.setDrawable(nonNullDrawable)
                recyclerView.addItemDecoration(dividerDecoration)
            }
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            listAdapter =
                object : ListAdapter<FeedFilter, RecyclerView.ViewHolder>(
                    object : DiffUtil.ItemCallback<FeedFilter>() {
                        override fun areContentsTheSame(
                            oldItem: FeedFilter,
                            newItem: FeedFilter,
                        ): Boolean {
                            return oldItem.type == newItem.type
                        }

                        override fun areItemsTheSame(
                            oldItem: FeedFilter,
                            newItem: FeedFilter,
                        ): Boolean {
                            return oldItem == newItem
                        }
                    },
                ) {
                    // Stored as an index, not a filter, so submitting a new list keeps the same
                    // index highlighted. For example, with index 2 selected, the third item of the
                    // new list shows as selected.
                    private var selectedItemPosition = 0

                    override fun onBindViewHolder(
                        holder: RecyclerView.ViewHolder,
                        position: Int,
                    ) {
                        val filter = getItem(position)
                        val filterButton = holder.itemView as TextView
                        filterButton.text = filter.displayText
                        // Selection is recomputed on every bind, so rebinding through
                        // notifyItemChanged is what clears the previous highlight.
                        filterButton.isSelected = position == selectedItemPosition

                        filterButton.setOnClickListener { v ->
                            val currentPosition = holder.adapterPosition
                            if (currentPosition != RecyclerView.NO_POSITION) {
                                onItemClick(currentPosition, filterButton, this@FeedFilterLayout, v)
                            }
                        }
                    }

                    private fun onItemClick(
                        position: Int,
                        filterButton: TextView,
                        parent: FeedFilterLayout,
                        view: View,
                    ) {
                        // Clicking the already selected button does nothing, so the listener fires
                        // only on a real change.
                        if (selectedItemPosition == position) {
                            return
                        }

                        val previousSelectedPosition = selectedItemPosition
                        selectedItemPosition = position
                        // Highlights the tapped button at once. The posted refresh later rebinds
                        // both rows to match selectedItemPosition.
                        filterButton.isSelected = true

                        // Posted to the RecyclerView's queue, so both rows are rebound after this
                        // click handler returns.
                        parent.recyclerView.post {
                            refreshItemStates(parent, previousSelectedPosition)
                        }

                        // Called synchronously with the new filter, before the posted refresh and
                        // scroll run.
                        parent.onFilterChangedListener?.onFilterChanged(getItem(selectedItemPosition))

                        val firstVisibleItemPosition = parent.layoutManager.findFirstCompletelyVisibleItemPosition()
                        val lastVisibleItemPosition = parent.layoutManager.findLastCompletelyVisibleItemPosition()

                        // Only fully visible items count. If buttons 1 to 3 are fully visible and
                        // button 4 is tapped, 4 > 3 triggers a scroll. When nothing is fully
                        // visible, both bounds are NO_POSITION (-1), so any selection scrolls.
                        if (firstVisibleItemPosition > selectedItemPosition || selectedItemPosition > lastVisibleItemPosition) {
                            parent.recyclerView.post {
                                scrollToSelectedItem(parent)
                            }
                        }
                    }

                    private fun refreshItemStates(
                        filterLayout: FeedFilterLayout,
                        previousSelectedPosition: Int,
                    ) {
                        filterLayout.recyclerView.adapter?.notifyItemChanged(previousSelectedPosition)
                        filterLayout.recyclerView.adapter?.notifyItemChanged(selectedItemPosition)
                    }

                    private fun scrollToSelectedItem(filterLayout: FeedFilterLayout) {
                        filterLayout.recyclerView.smoothScrollToPosition(selectedItemPosition)
                    }

                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int,
                    ): RecyclerView.ViewHolder {
                        // Inflates with the constructor's context rather than the parent's.
                        val inflater = LayoutInflater.from(context)
                        val view = inflater.inflate(R.layout.bz_view_feed_filter, parent, false)
                        // The layout's root must be a TextView, or this cast throws
                        // ClassCastException.
                        val textView = view as TextView

                        filterColorStateList?.let {
                            textView.setTextColor(it)
                        }

                        backgroundColorStateList?.let {
                            // Mutating the wrapped drawable keeps this tint from changing the
                            // shared state of other buttons inflated from the same resource.
                            val wrappedDrawable = DrawableCompat.wrap(textView.background).mutate()
                            // Update the TextView background with wrapped drawable
                            textView.background = wrappedDrawable

                            // SRC mode makes the tint colour replace the drawable's own colours
                            // instead of blending with them.
                            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC)
                            DrawableCompat.setTintList(wrappedDrawable, it)
                        }

                        return object : RecyclerView.ViewHolder(textView) {}
                    }
                }

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = listAdapter

            addView(recyclerView)
        }

        private fun applyVerticalPadding(view: View) {
            // The same 16 dimension is used above and below the row and at its outer edges.
            val verticalPadding = context.resources.getDimensionPixelSize(R.dimen.bzv_space_16)
            view.setPadding(0, verticalPadding, 0, verticalPadding)
        }

        /**
         * Updates the list of filter options to be displayed.
         *
         * @param filters List of FeedFilter items to display in the filter bar
         * @see FeedFilter for the data structure of filter items
         */
        fun setFilters(filters: List<FeedFilter>) {
            // Selection is not reset here; see selectedItemPosition.
            listAdapter.submitList(filters)
        }

        /**
         * Sets a listener to be notified when a filter is selected.
         *
         * @param listener The listener to be notified of filter selection events
         * @see OnFilterChangedListener for callback details
         */
        fun setOnFilterChangedListener(listener: OnFilterChangedListener) {
            onFilterChangedListener = listener
        }

        fun getItemCount(): Int {
            // After submitList, this may still report the previous list while the diff is pending.
            return listAdapter.itemCount
        }

        /**
         * Sets the color state list for the filter text.
         *
         * @param colorStateList The color state list for the filter text
         */
        fun setFilterColorStateList(colorStateList: ColorStateList?) {
            // Read only in onCreateViewHolder, so buttons that already exist keep their old
            // colours, and the change applies only to buttons created later.
            this.filterColorStateList = colorStateList
        }

        /**
         * Sets the color state list for the filter background.
         *
         * @param colorStateList The color state list for the filter background
         * @see ContextCompat.getColorStateList for color state list retrieval
         */
        fun setBackgroundColorStateList(colorStateList: ColorStateList?) {
            // Like the text colours, this applies only to buttons created afterwards.
            backgroundColorStateList = colorStateList
        }

        private class EdgePaddingDecoration : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                // NO_POSITION (-1) falls through to the else branch unless it matches itemCount -
                // 1.
                val itemPosition = parent.getChildAdapterPosition(view)
                val edgePadding = view.context.resources.getDimensionPixelSize(R.dimen.bzv_space_16)

                // The first branch wins. With one item, position 0 gets only left padding. With
                // five items, position 4 gets right padding, and positions 1 to 3 get none.
                when (itemPosition) {
                    0 -> outRect.left = edgePadding // First item - padding on left side
                    state.itemCount - 1 -> outRect.right = edgePadding // Last item - padding on right side
                    else -> outRect.setEmpty() // Other items - no additional padding
                }
            }
        }
    }
