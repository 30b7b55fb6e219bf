/*
 * A failed load, reported as one of four kinds with a message text that may be null.
 */
package com.zenvitec.lib.covi

data class BuzzCoviVideoAdError(
    val type: ErrorType,
    val message: String?,
) {
    /**
     * TIMEOUT: no answer within the load time limit. INVALID_PARAMETER and NO_FILL come from the
     * ad server's error codes; anything else is UNKNOWN.
     */
    enum class ErrorType {
        TIMEOUT,
        INVALID_PARAMETER,
        NO_FILL,
        UNKNOWN
    }
}
