/*
 * Menu kinds; their declaration order is the index into the menu names array.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu

/** The menus of a feed's toolbar. */
enum class MenuType {
    ROULETTE,
    INQUIRY,
    SETTINGS,
}
