/*
 * A ViewPager that also acts as a nested-scrolling child, delegating the NestedScrollingChild
 * methods to a NestedScrollingChildHelper bound to this view so scrolls and flings can be
 * dispatched to a nested-scrolling parent. Touch handling stays ViewPager's own, and the shown
 * code does not call startNestedScroll or the dispatch methods itself, so they act only when other
 * code calls them.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.viewpager.widget.ViewPager

class FeedViewPager : ViewPager, NestedScrollingChild {
    /**
     * The helper holds the enabled flag and the current parent; dispatches reach a parent only
     * after startNestedScroll has found one.
     */
    private val nestedScrollHelper = NestedScrollingChildHelper(this)

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs)

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean,
    ): Boolean = nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(
        velocityX: Float,
        velocityY: Float,
    ): Boolean = nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY)

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
    ): Boolean = nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
    ): Boolean = nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun hasNestedScrollingParent(): Boolean = nestedScrollHelper.hasNestedScrollingParent()

    override fun isNestedScrollingEnabled(): Boolean = nestedScrollHelper.isNestedScrollingEnabled()

    /**
     * Passes straight to ViewPager's own touch interception.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean = super.onInterceptTouchEvent(event)

    /**
     * Passes straight to ViewPager's own touch handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean = super.onTouchEvent(event)

    // Nested scrolling is always kept enabled, whatever value is passed.
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollHelper.setNestedScrollingEnabled(true)
    }

    override fun startNestedScroll(axes: Int): Boolean = nestedScrollHelper.startNestedScroll(axes)

    /**
     * Ends the nested scroll with the current parent, after which dispatches reach no parent until
     * startNestedScroll runs again.
     */
    override fun stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll()
    }
}
