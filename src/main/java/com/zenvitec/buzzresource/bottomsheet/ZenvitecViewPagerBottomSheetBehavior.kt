/*
 * On each layout pass the sheet's tree is searched depth-first for the first ViewPager. Each
 * direct child of that pager is searched for a tag starting with VIEW_PAGER_TAG. Every
 * NestedScrollingChild in that child is then switched on if the tag names the current item and off
 * if it does not. Only after that does BottomSheetBehavior lay the sheet out.
 */
package com.zenvitec.buzzresource.bottomsheet

import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.NestedScrollingChild
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet behaviour for a sheet that holds a ViewPager. BottomSheetBehavior follows the
 * first nested-scrolling view it finds when it lays the sheet out; this one leaves nested
 * scrolling on only in the pager's current page, whose container is tagged VIEW_PAGER_TAG plus
 * the page index, so the sheet follows that page's list. The pager's owner asks for a new layout
 * when the page changes.
 */
class ZenvitecViewPagerBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        // With no ViewPager anywhere in the sheet, nothing is changed and the base layout runs as
        // usual.
        findViewPager(child)?.let { pager ->
            for (index in 0 until pager.childCount) {
                val page = pager.getChildAt(index)
                // A page with no tagged view inside is skipped, so its views keep whatever
                // nested-scrolling state they had.
                val pageTag = findPageTag(page) ?: continue
                // The whole string is compared. With currentItem 1, the tag VIEW_PAGER_TAG + "1"
                // enables its page, while VIEW_PAGER_TAG + "12" does not, though both share the
                // prefix.
                setNestedScrolling(page, pageTag == VIEW_PAGER_TAG + pager.currentItem)
            }
        }
        // Runs after the toggling so the base class sees the updated flags when it picks the view
        // it follows.
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    private fun findViewPager(view: View): ViewPager? {
        if (view is ViewPager) return view
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                findViewPager(view.getChildAt(index))?.let { return it }
            }
        }
        return null
    }

    /**
     * Pre-order search: a view's own tag is checked before its children's, so the outermost
     * matching tag in a page wins.
     */
    private fun findPageTag(view: View): String? {
        val tag = view.tag
        if (tag is String && tag.startsWith(VIEW_PAGER_TAG)) return tag
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                findPageTag(view.getChildAt(index))?.let { return it }
            }
        }
        return null
    }

    /**
     * Visits the view itself and every descendant, so nested lists inside a page all get the same
     * flag.
     */
    private fun setNestedScrolling(view: View, enabled: Boolean) {
        if (view is NestedScrollingChild) {
            view.isNestedScrollingEnabled = enabled
        }
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                setNestedScrolling(view.getChildAt(index), enabled)
            }
        }
    }

    companion object {
        const val VIEW_PAGER_TAG = "com.zenvitec.buzzresource.bottomsheet.dialogfragment.ZenvitecBottomSheetBehavior.VIEW_PAGER_TAG"
    }
}
