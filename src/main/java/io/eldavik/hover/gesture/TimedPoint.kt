package io.eldavik.hover.gesture

import android.graphics.Point

/**
 * A [Point] tagged with the time its touch occurred.
 */
class TimedPoint(mPoint: Point, mPointMillis: Long) {
    /**
     * Keeps the caller's Point reference, so later changes to it show here.
     */
    val point: Point = mPoint
    val timeMillis: Long = mPointMillis
}
