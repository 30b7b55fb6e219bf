/*
 * Keys the toolbar's menus and the badge calls that target them.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar

/** The menus of the pop's toolbar. */
enum class PopMenuItemType {
    Pedometer,
    Potto,
    Roulette,
    Settings
}
