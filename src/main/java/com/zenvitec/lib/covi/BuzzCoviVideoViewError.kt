/*
 * Error value with a type, an optional message and an optional cause; UNKNOWN is the only type.
 */
package com.zenvitec.lib.covi

data class BuzzCoviVideoViewError(
    val type: ErrorType,
    val message: String?,
    val cause: Throwable?
) {
    enum class ErrorType {
        UNKNOWN
    }
}
