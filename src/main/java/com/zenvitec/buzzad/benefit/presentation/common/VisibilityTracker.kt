/*
 * Tells listeners when a view passes its on-screen threshold and when it drops below it. While the
 * view is attached, a pre-draw hook measures the view before every frame. Attaching measures at
 * once, detaching reports hidden, and updateScale measures again with the new scale. Only changes
 * are sent, and visible starts false, so listeners hear nothing until the view first counts as
 * shown.
 */
package com.zenvitec.buzzad.benefit.presentation.common

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells whether a view is on screen, each time that changes. The view counts as visible when the
 * share of its area that is on screen reaches the threshold (1f: all of it); its area is taken at
 * the scale it is drawn at, which a parent that scales it passes in.
 */
class VisibilityTracker(
    private val view: View,
    private val threshold: Float,
    private var scaleX: Float,
    private var scaleY: Float,
) {
    private val listeners = ArrayList<(Boolean) -> Unit>()
    private var visible = false
    private val rect = Rect()

    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        check()
        true
    }

    init {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnPreDrawListener(preDrawListener)
                check()
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                update(false)
            }
        })
    }

    fun addOnVisibilityChangeListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun updateScale(scaleX: Float, scaleY: Float) {
        this.scaleX = scaleX
        this.scaleY = scaleY
        check()
    }

    /**
     * Example: a 100×100 view drawn at scale 0.5 each way has an area of 2500. With threshold 0.5,
     * its on-screen rect must cover at least 1250 px². A view of zero size never counts.
     */
    private fun check() {
        val area = view.width * scaleX * view.height * scaleY
        val shown = view.isShown && area > 0 && view.getGlobalVisibleRect(rect) &&
            rect.width().toFloat() * rect.height() >= area * threshold
        update(shown)
    }

    private fun update(shown: Boolean) {
        if (shown == visible) return
        visible = shown
        // Listeners are called over a copy, so a listener may add another during the call.
        listeners.toList().forEach { it(shown) }
    }
}
