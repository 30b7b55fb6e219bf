/*
 * Stores a dock's side and position fraction in SharedPreferences and applies the stored pair to a
 * HoverView, using the view's initial dock for any missing value.
 */
package io.eldavik.hover

import android.content.SharedPreferences

/**
 * Can load and save a [HoverView]'s dock position.
 */
class DockPreferences(private val mPrefs: SharedPreferences) {

    private fun loadDock(defaultDock: SidePosition?): SidePosition {
        // With neither a stored value nor a default dock, side falls back to 1 and position to
        // 0.6.
        val side = mPrefs.getInt(KEY_SIDE, defaultDock?.side ?: 1)
        val position = mPrefs.getFloat(KEY_POSITION, defaultDock?.position ?: 0.6f)

        return SidePosition(side, position)
    }

    fun restoreDock(hoverView: HoverView) {
        hoverView.setSideDock(loadDock(hoverView.getInitialDockPosition()))
    }

    fun saveDock(dock: SidePosition?) {
        dock?.let {
            val editor = mPrefs.edit()
            editor.putInt(KEY_SIDE, it.side)
            editor.putFloat(KEY_POSITION, it.position)
            editor.apply()
        }
    }



}

private const val KEY_SIDE = "dock_side"

private const val KEY_POSITION = "dock_position"
