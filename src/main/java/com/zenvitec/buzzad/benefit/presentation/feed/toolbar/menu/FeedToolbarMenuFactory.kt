/*
 * Inflates one menu button per MenuType, tags it with that type so holders can find it later, and
 * sets its icon, tint and accessibility label; setBadgeCount updates the count on a button it
 * made.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R

/** Makes a toolbar's menu buttons: each menu's icon in the feed theme's colour, with a count badge. */
class FeedToolbarMenuFactory {
    /**
     * The default theme is used until one is set; buttons already made keep their tint.
     */
    private var theme: BuzzAdFeedTheme = BuzzAdFeedTheme.getDefault()

    fun setBuzzAdFeedTheme(theme: BuzzAdFeedTheme) {
        this.theme = theme
    }

    fun createMenuView(context: Context, parent: ViewGroup, menuType: MenuType): View =
        LayoutInflater.from(context).inflate(R.layout.bz_view_feed_toolbar_menu, parent, false).apply {
            // Holders look up the roulette button by this tag to update its badge.
            tag = menuType
            val icon = findViewById<ImageView>(R.id.toolbarMenuIcon)
            icon.setImageResource(
                when (menuType) {
                    MenuType.ROULETTE -> R.drawable.bz_ic_menu_roulette
                    MenuType.INQUIRY -> R.drawable.bz_ic_menu_inquiry
                    MenuType.SETTINGS -> R.drawable.bz_ic_menu_settings
                },
            )
            // The label is taken from a string array by the enum's ordinal, so the array must list
            // its names in MenuType order: roulette, inquiry, settings.
            contentDescription = context.resources.getStringArray(R.array.bz_feed_menu_names)[menuType.ordinal]
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(theme.colorPrimary(context)))
        }

    /** Shows the count on the menu's badge; none at zero. */
    fun setBadgeCount(menuView: View, count: Int) {
        val badge = menuView.findViewById<TextView>(R.id.toolbarMenuBadge)
        // The text is set even when the badge hides. For example, 3 shows "3", while 0 or a
        // negative count hides the badge.
        badge.text = count.toString()
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
