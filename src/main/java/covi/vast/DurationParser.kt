/*
 * Converts an H:M:S string to seconds, e.g. 00:01:30 gives 90; returns -1 for blank text, a part
 * count other than three, or a non-integer part.
 */
package covi.vast

class DurationParser {

    companion object {

        fun parseSeconds(format: String): Int {
            if (format.isBlank()) return -1
            val elements = format.split(":")
            if (elements.size != 3) return -1
            val hour = elements[0].toIntOrNull() ?: return -1
            val minute = elements[1].toIntOrNull() ?: return -1
            val second = elements[2].toIntOrNull() ?: return -1
            return hour * 3600 + minute * 60 + second
        }

    }

}
