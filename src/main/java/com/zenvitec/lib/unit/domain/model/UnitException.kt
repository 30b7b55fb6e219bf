/*
 * Wraps a fetch failure: errorType, chosen by ErrorTypeMapper, is what callers branch on, the
 * original throwable stays the cause, and the message names the type.
 */
package com.zenvitec.lib.unit.domain.model

/**
 * A unit could not be fetched; errorType says why.
 */
class UnitException(val errorType: ErrorType, cause: Throwable) :
    Exception("Fetching the unit failed: $errorType", cause) {

    enum class ErrorType {
        /** No answer: the connection failed or timed out. */
        NETWORK,
        /** The server knows no unit of that id. */
        NOT_FOUND,
        /** The server answered with another error status. */
        SERVER,
        /** The answer could not be read. */
        UNKNOWN,
    }
}
