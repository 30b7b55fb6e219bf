/*
 * Cuts text to its first endIndex characters plus "..."; for example "abcdef" with 3 gives
 * "abc...". Null gives "" and text no longer than endIndex comes back unchanged.
 */
package com.zenvitec.buzzad.benefit.utils

object StringUtils {
    @JvmStatic
    fun ellipsis(origin: String?, endIndex: Int): String {
        when {
            origin == null -> return ""
            origin.length <= endIndex -> return origin
            else -> {
                val beforeText = origin.substring(0, endIndex)
                return "$beforeText..."
            }
        }
    }
}
