/*
 * Extends FeedToolbarHolder with badge calls keyed by PopMenuItemType, which the pop's screens use
 * to mark a menu.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder

/** A toolbar above the pop's feed whose menus carry badges: a dot, or a count. */
abstract class PopToolbarHolder : FeedToolbarHolder() {
    /**
     * true shows a plain dot on the menu of [type], and false hides it.
     */
    abstract fun setNotificationBadgeVisibility(type: PopMenuItemType, visible: Boolean)

    /** Shows [count] on the menu's badge; 0 hides it. */
    abstract fun setCountNotificationBadgeVisibility(type: PopMenuItemType, count: Int)
}
