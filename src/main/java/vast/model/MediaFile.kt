/*
 * Describes one video media file: its delivery, type, pixel size and URL.
 */
package vast.model

data class MediaFile(
        var delivery  :   String,
        var type      :   String,
        var width     :   Int,
        var height    :   Int,
        var url       :   String
)
