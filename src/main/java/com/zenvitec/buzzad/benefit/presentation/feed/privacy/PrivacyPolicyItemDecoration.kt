/*
 * Pushes a privacy policy banner down in a RecyclerView so that it sits at the bottom when the
 * other rows do not fill the list's visible height. getItemOffsets measures the banner itself if
 * it has not been laid out yet. It then sets the banner's top inset to the leftover space that
 * calculateTopOffset computes.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.privacy

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds remaining empty space to the top of the privacy policy view
 * when there is not enough space to show the list of feeds
 */
class PrivacyPolicyItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (view is FeedPrivacyPolicyBanner) {
            // A height of zero means the banner has not been laid out yet, so it is measured here
            // to make its height known.
            if (view.height == 0) measureAndLayout(view, parent)
            outRect.set(0, calculateTopOffset(parent), 0, 0)
        }
    }

    /**
     * ItemDecoration is called before onLayout() or onMeasure(),
     * so need to call measure() and layout() to get dimension
     */
    private fun measureAndLayout(view: View, parent: ViewGroup) {
        // getChildMeasureSpec below reads the layout params, so wrap-content defaults are supplied
        // when none are set.
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // The width is fixed to the parent's width while the height is unconstrained, so the
        // banner reports its full wrapped height.
        val widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec =
            View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        view.measure(
            ViewGroup.getChildMeasureSpec(
                widthMeasureSpec,
                parent.paddingLeft + parent.paddingRight,
                view.layoutParams.width
            ),
            ViewGroup.getChildMeasureSpec(
                heightSpec,
                parent.paddingTop + parent.paddingBottom,
                view.layoutParams.height
            )
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    private fun calculateTopOffset(
        parent: RecyclerView
    ): Int {
        // With no layout manager there are no rows to measure, so no offset is added.
        val childCount: Int = parent.layoutManager?.childCount ?: return 0
        val rect = Rect()
        parent.getGlobalVisibleRect(rect)
        // Starts from the visible height inside the padding. For example, a 1000px visible rect
        // with 20px top and bottom padding leaves 960, and rows of 300 and 200 then leave 460 as
        // the offset.
        var topOffset = rect.bottom - rect.top - parent.paddingTop - parent.paddingBottom
        if (childCount > 0) {
            for (i in 0..childCount - 1) {
                val child = parent.layoutManager?.getChildAt(i)
                child?.run { topOffset -= height }
            }
        }
        // When the rows exceed the visible area the result would be negative, so it is clamped to
        // zero.
        return if (topOffset > 0) topOffset else 0
    }
}
