/*
 * Adds menu support to the toolbar holder. The screen supplies the menu factory and a click
 * listener; subclasses build the menus with the factory and send each tap to the listener with its
 * menu type.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType

/** A toolbar with the component's menus, made by the screen's menu factory; taps go to the screen's listener. */
abstract class BuzzToolbarHolder : FeedToolbarHolder() {
    fun interface MenuClickListener {
        fun onClick(type: MenuType)
    }

    var toolbarMenuFactory: FeedToolbarMenuFactory? = null
    /**
     * Set through setToolbarMenuClickListener; subclasses read it when a menu is tapped.
     */
    protected var menuClickListener: MenuClickListener? = null

    fun setToolbarMenuClickListener(listener: MenuClickListener) {
        menuClickListener = listener
    }

    /** Counts the menus' badges again (the screen calls it when it comes back). */
    abstract fun updateNotificationBadges()
}
