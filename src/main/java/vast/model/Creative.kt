/*
 * Groups one creative's id, duration, tracking events by key, click URLs and media file.
 */
package vast.model

data class Creative(
        var creativeId    :   Int,
        var duration      :   Int,
        var trackEvents   :   Map<String,Tracking>,
        var videoClicks   :   VideoClicks,
        var mediaFile     :   MediaFile
)
