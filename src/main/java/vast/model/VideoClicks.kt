/*
 * Holds the click-through destination and the click tracking URL for a video.
 */
package vast.model

data class VideoClicks(
    var clickThrough: String,
    var clickTracking: String
)
