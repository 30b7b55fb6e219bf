/*
 * Adds, moves and removes overlay views through a WindowManager, building LayoutParams that place
 * each view by gravity and x/y offset. Failures are absorbed: an add with a stale token is
 * dropped, and an update on a view the manager does not hold falls back to adding it.
 */
package io.eldavik.hover.window

import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams

/**
 * A helper class to manage the WindowManager.LayoutParams.
 */
internal class WindowViewManager(private val mWindowManager: WindowManager) {

    fun addView(
        view: View,
        widthInPixels: Int,
        heightInPixels: Int,
        isTouchable: Boolean,
        position: Point = Point(),
        gravity: Int = Gravity.LEFT or Gravity.TOP
    ) {
        val layoutParams = createLayoutParams(widthInPixels, heightInPixels, isTouchable, position, gravity)
        addSafely(view, layoutParams)
    }

    private fun addSafely(
        view: View,
        layoutParams: LayoutParams
    ) {
        try {
            mWindowManager.addView(view, layoutParams)
        } catch (exception: WindowManager.BadTokenException) {
            // Fail quietly when the window token is no longer valid.
        }
    }

    private fun createLayoutParams(
        widthInPixels: Int,
        heightInPixels: Int,
        isTouchable: Boolean,
        position: Point,
        initialGravity: Int
    ): LayoutParams {
        // Untouchable views let touches pass through; every overlay is unfocusable, may extend
        // past the screen and shows over the lock screen.
        val flags: Int = when (isTouchable) {
            true -> 0
            else -> LayoutParams.FLAG_NOT_TOUCHABLE
        } or
                LayoutParams.FLAG_NOT_FOCUSABLE or
                LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                LayoutParams.FLAG_SHOW_WHEN_LOCKED

        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases
        // use TYPE_SYSTEM_ALERT.
        val type = when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            true -> LayoutParams.TYPE_APPLICATION_OVERLAY
            else -> LayoutParams.TYPE_SYSTEM_ALERT
        }

        val layoutParams = LayoutParams(
            widthInPixels,
            heightInPixels,
            type,
            flags,
            PixelFormat.TRANSLUCENT
        )
        layoutParams.gravity = initialGravity
        // Offsets are measured from the edges named by the gravity, which is top-left by default.
        layoutParams.x = position.x
        layoutParams.y = position.y

        return layoutParams
    }

    private fun updateSafely(
        view: View,
        layoutParams: LayoutParams
    ) {
        try {
            mWindowManager.updateViewLayout(view, layoutParams)
        } catch (exception: IllegalArgumentException) {
            // updateViewLayout throws IllegalArgumentException for a view not attached to this
            // manager, so the view is added with these params instead.
            addSafely(view, layoutParams)
        }
    }

    fun moveView(
        view: View,
        x: Int,
        y: Int
    ) {
        // Missing params are rebuilt as touchable at the view's current size, which is zero before
        // layout.
        var layoutParams = view.layoutParams as LayoutParams?
        if (layoutParams == null) {
            // When no layout params exist, generate a new set.
            layoutParams = createLayoutParams(view.width, view.height, true, Point(), Gravity.LEFT or Gravity.TOP)
        }
        layoutParams.x = x
        layoutParams.y = y

        updateSafely(view, layoutParams)
    }

    fun removeView(view: View) {
        // A null parent means the view was never added or was already removed, so removeView is
        // skipped.
        if (view.parent != null) {
            mWindowManager.removeView(view)
        }
    }

}
