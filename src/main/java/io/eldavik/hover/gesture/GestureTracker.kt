package io.eldavik.hover.gesture

import android.graphics.Point
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Tracks a series of touch events recording the slope of that touch event.
 */
class GestureTracker(private val screenSize: Point) {
    
    /**
     * Holds at most 100 points, oldest first.
     */
    private val points = ArrayList<TimedPoint>()

    companion object {

        private val EMPTY = TimedPoint(Point(0, 0), 0)
    }

    private var previousPoint = EMPTY
    private var latestPoint = EMPTY

    fun addPoint(point: Point) {
        if (points.size >= 100) {
            // Remove the oldest point to make space.
            points.removeAt(0)
        }
        // Stamps the time of this call, not the touch event's own time.
        points.add(TimedPoint(point, System.currentTimeMillis()))
    }

    fun reset() {
        points.clear()
        latestPoint = EMPTY
        previousPoint = EMPTY
    }

    /**
     * Previous minus latest, so a positive result means the finger moved left. Returns 0 with
     * fewer than two points.
     */
    fun getDeltaX(): Int {
        if(!updateTrackingPoints()) return 0
        return previousPoint.point.x - latestPoint.point.x
    }

    fun isFling(): Boolean {
        return calculateSpeed() > MIN_SPEED_THRESHOLD
    }

    /**
     * Returns the edge height from calculateIntercept, or 0 with fewer than two points.
     */
    fun getIntercept(): Float {
        if(!updateTrackingPoints()) return 0f
        return calculateIntercept(previousPoint.point, latestPoint.point)
    }
    
    private fun calculateDistance(): Double {
        if(!updateTrackingPoints()) return 0.0
        return calculateDistance(latestPoint.point, previousPoint.point)
    }

    private fun calculateDistance(
        a: Point,
        b: Point
    ): Double {
        return sqrt((b.x - a.x.toDouble()).pow(2.0) + (b.y - a.y.toDouble()).pow(2.0))
    }

    private fun calculateSpeed(): Double {
        if(!updateTrackingPoints()) return 0.0
        // Speed is in pixels per millisecond. Equal timestamps give Infinity, or NaN if the points
        // also coincide, and NaN never counts as a fling.
        return calculateDistance() / (latestPoint.timeMillis - previousPoint.timeMillis)
    }

    private fun calculateIntercept(
        a: Point,
        b: Point
    ): Float {
        // Height of the line through both points at the left edge of the screen, or at the
        // right edge when the gesture moves to the right.
        val m = (b.y - a.y).toFloat()
        val x = (a.x - b.x).toFloat()
        var y = a.x * m + a.y * x

        if(a.x - b.x < 0){
            y -= m*screenSize.x
        }

        // A vertical line (x == 0) divides by 1 instead of 0.
        return y / if (x == 0f) 1f else x
    }

    private val MAX_POINTS_TO_USE = 2

    /**
     * Returns false with fewer than two points. Otherwise previousPoint becomes the oldest point
     * in the unbroken run within 100 ms of the latest, or the second-newest point if that one is
     * already older.
     */
    private fun updateTrackingPoints():Boolean{
        if (points.size < MAX_POINTS_TO_USE) {
            return false
        }

        // Use the most recent points for the calculation.
        latestPoint = points[points.size - 1]
        previousPoint = points[points.size - 2]

        var previousPointIndex = points.size - 2
        while (previousPointIndex >= 0) {
            val nextPoint = points[previousPointIndex--]
            if (latestPoint.timeMillis - nextPoint.timeMillis > USE_RECENT_GESTURES_MAX_MILLIS) {
                return true
            }

            previousPoint = nextPoint
        }
        return true
    }

}

/**
 * Measured in pixels per millisecond.
 */
private const val MIN_SPEED_THRESHOLD = .3f

private const val USE_RECENT_GESTURES_MAX_MILLIS = 100L
