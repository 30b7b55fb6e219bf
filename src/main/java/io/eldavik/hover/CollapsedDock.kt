/*
 * Places a docked tab from its side and its height fraction.
 */
package io.eldavik.hover

import android.graphics.Point

/**
 * The dock of a collapsed tab: its side and height, and the top-left point of the tab there in
 * the hover view's screen.
 */
class CollapsedDock(
    private val hoverView: HoverView,
    private val tabDimensions: TabDimensions,
    var sidePosition: SidePosition
) {
    val position: Point?
        get() {
            val screen = hoverView.screenSize
            if (screen.x <= 0 || screen.y <= 0) return null
            // Side 0 is the left edge and any other value the right: on a 1080×1920 screen with a
            // 168 px tab, side 1 at 0.6 gives (912, 1152).
            val x = if (sidePosition.side == 0) 0 else screen.x - tabDimensions.tabSize
            return Point(x, (screen.y * sidePosition.position).toInt())
        }
}
