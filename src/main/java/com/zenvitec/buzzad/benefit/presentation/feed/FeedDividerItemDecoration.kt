/*
 * Gives every row a bottom offset of bz_feed_divider_height, except the last row and any row
 * without an adapter position. With five items, positions 0 to 3 get the gap and position 4 gets
 * none.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The space between a feed's rows, the height of the unit's divider; none after the last row. */
class FeedDividerItemDecoration(
    private val feedConfig: FeedConfig,
    private val layoutManager: FeedLinearLayoutManager,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position >= layoutManager.itemCount - 1) {
            outRect.setEmpty()
        } else {
            outRect.set(0, 0, 0, view.resources.getDimensionPixelSize(R.dimen.bz_feed_divider_height))
        }
    }
}
