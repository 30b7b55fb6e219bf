/*
 * Works out where a hover menu docks and persists that dock through DockPreferences.
 * calculateDockLayout turns a drop offset, or a fling read from the GestureTracker, into a side
 * fraction of 0 or 1 and a vertical fraction clamped so the tab stays on screen. Saving and
 * restoring do nothing until attachMenu stores a non-null menu, and render creates the
 * CollapsedDock whose side and position feed save and calculateAnchorPoint.
 */
package io.eldavik.hover

import android.content.SharedPreferences
import android.graphics.Point
import io.eldavik.hover.gesture.GestureTracker

/**
 * Calculates where the Hover menu docks and saves or restores that dock.
 */
class HoverController(
    private val gestureBlackBox: GestureTracker,
    private val sharedPreference: SharedPreferences,
    private val hoverConfig: TabDimensions,
    private val defaultDock: SidePosition?
) {

    val tracker: GestureTracker
        get() = gestureBlackBox

    var hoverViewModel: CollapsedDock? = null
    var hoverMenu: TabViews? = null
        private set

    val minDockFraction: Float
        get() = 0f

    val minDockOffset: Double
        get() = hoverConfig.tabSize * 0.0


    fun render(hoverView: HoverView) {
        // The model is created at most once; with no default dock it stays null, so save writes
        // nothing and calculateAnchorPoint returns null.
        if (hoverViewModel == null && defaultDock != null) {
            hoverViewModel = CollapsedDock(hoverView, hoverConfig, defaultDock)
        }

    }

    fun restore(hoverView: HoverView) {
        if (hoverMenu == null) {
            return
        }

        val repository = DockPreferences(sharedPreference)
        repository.restoreDock(hoverView)
    }

    fun save() {
        if (hoverMenu == null) {
            return
        }

        val repository = DockPreferences(sharedPreference)
        repository.saveDock(hoverViewModel?.sidePosition)
    }


    fun getMaxDockFraction(rootHeight: Int): Float {
        // This is the largest fraction that keeps a whole tab above the bottom: a tab size of 100
        // with a height of 1000 gives 0.9.
        return 1f - hoverConfig.tabSize / rootHeight.toFloat()
    }


    fun clampPosition(rootHeight: Int, positionFraction: Float): Float {
        val minFraction = minDockFraction
        val maxFraction = getMaxDockFraction(rootHeight)
        return when {
            positionFraction < minFraction -> minFraction
            positionFraction > maxFraction -> maxFraction
            else -> positionFraction
        }
    }

    fun getDockLimit(rootHeight: Int): Double {
        return rootHeight - hoverConfig.tabSize * .5
    }

    /**
     * Limits an offset to the range 0 to rootHeight minus half a tab; with height 1000 and tab
     * 100, an offset of 980 becomes 950.0 and -5 becomes 0.0.
     */
    fun clampDockOffset(rootHeight: Int, offset: Int): Double {
        val minOffset = minDockOffset
        val maxOffset = getDockLimit(rootHeight)

        val clampedOffset: Double
        clampedOffset = when {
            maxOffset < offset -> maxOffset
            minOffset > offset -> minOffset
            else -> offset.toDouble()
        }
        return clampedOffset
    }

    fun calculateDockLayout(
        rootSize: Point,
        hoverMenuWidth: Int,
        dockOffset: Int
    ): Triple<Point, Float, Float> {
        val proposedVerticalPosition = clampDockOffset(rootSize.y, dockOffset).toFloat() / rootSize.y
        val horizontalPosition: Float
        val verticalPosition: Float
        // A fling ignores dockOffset: the height comes from the line through the last tracked
        // points, and a positive delta X (the finger moving left) picks the left edge.
        if (gestureBlackBox.isFling()) {
            verticalPosition = gestureBlackBox.getIntercept() / rootSize.y
            horizontalPosition = if (gestureBlackBox.getDeltaX() > 0) {
                0f
            } else {
                1f
            }
        } else {
            verticalPosition = proposedVerticalPosition
            val hoverMenuCenterPositionX = rootSize.x / 2

            // Without a fling, side 0 is chosen only when half the root width exceeds the menu
            // width.
            horizontalPosition = if (hoverMenuCenterPositionX > hoverMenuWidth) {
                0f
            } else {
                1f
            }
        }

        val positionFraction = clampPosition(rootSize.y, verticalPosition)

        // Snap the hover menu to the appropriate side.
        val dockTopLeft = Point()
        dockTopLeft.x = (rootSize.x * horizontalPosition).toInt()
        // With a 1080x1920 root, a fraction of 0.5 and a tab of 100, the corner lands at x 0 or
        // 1080 and y 960 + 50 = 1010.
        dockTopLeft.y = (rootSize.y * positionFraction + hoverConfig.tabSize / 2).toInt()

        return Triple(dockTopLeft, horizontalPosition, positionFraction)
    }

    fun calculateAnchorPoint(hoverMenuWidth: Int): Point? {
        // Side 1 places the preview left of the tab and side 0 right of it, with paddings and
        // margin adjusting the gap; any other side or a missing position yields null.
        return when (hoverViewModel?.sidePosition?.side) {
            1 -> {
                hoverViewModel?.position?.let {
                    Point(
                        it.x - hoverMenuWidth + hoverConfig.tabPaddingSize + hoverConfig.tabMessageViewSidePaddingSize - hoverConfig.marginBetweenIconAndPreview,
                        it.y
                    )
                }
            }
            0 -> {
                hoverViewModel?.position?.let {
                    Point(
                        it.x + hoverConfig.tabSize - hoverConfig.tabPaddingSize - hoverConfig.tabMessageViewSidePaddingSize + hoverConfig.marginBetweenIconAndPreview,
                        it.y
                    )
                }
            }
            else -> {
                null
            }
        }
    }

    fun attachMenu(menu: TabViews?, hoverView: HoverView) {
        // The menu must be set before restore, which does nothing while the menu is null.
        hoverMenu = menu

        restore(hoverView)
    }
}
