/*
 * Tracks the list's vertical scroll in pixels without asking each row's height. When a layout
 * finishes with item 0 on screen, the offset is reset from the first child's top. After that, it
 * grows or shrinks by the distance each scroll actually moved.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical list manager that also tells how far the list is scrolled down, in pixels. */
class FeedLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    var calculatedVerticalScrollOffset = 0
        private set

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // The first child's top is zero or negative once scrolled, so a top of -120 gives an
        // offset of 120. When item 0 is off screen the previous value stands, and a null child
        // gives 0.
        if (findFirstVisibleItemPosition() == 0) calculatedVerticalScrollOffset = -(getChildAt(0)?.top ?: 0)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        // Adds the distance really scrolled, not the requested dy, which can be cut short at the
        // list's ends. The result is clamped so it never drops below 0.
        calculatedVerticalScrollOffset = (calculatedVerticalScrollOffset + scrolled).coerceAtLeast(0)
        return scrolled
    }
}
