/*
 * A hover view's contents: its tab, and an optional preview message.
 */
package io.eldavik.hover

import android.view.View

/** What a [HoverView] shows: its tab, and the message that a preview puts beside the tab. */
interface TabViews {
    val tabView: View
    val messageView: View?
}
