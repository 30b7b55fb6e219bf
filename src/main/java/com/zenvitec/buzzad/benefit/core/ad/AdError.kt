/*
 * An exception that carries an error category. Built from a type, its message is the type's name;
 * built from another throwable, it keeps that throwable's message and cause.
 */
package com.zenvitec.buzzad.benefit.core.ad

/** Why an ad request gave no ad; the cause, when there is one, is kept. */
class AdError : Exception {
    val adErrorType: AdErrorType

    constructor(adErrorType: AdErrorType) : super(adErrorType.name) {
        this.adErrorType = adErrorType
    }

    constructor(throwable: Throwable) : super(throwable.message, throwable) {
        // Wrapping an AdError keeps its type; any other throwable becomes UNKNOWN.
        adErrorType = if (throwable is AdError) throwable.adErrorType else AdErrorType.UNKNOWN
    }

    override fun toString() = "AdError($adErrorType: $message)"

    enum class AdErrorType {
        WAITING_FOR_RESPONSE,
        PRIVACY_POLICY_NOT_ALLOWED,
        GOOGLE_AGE_POLICY,
        SERVER_ERROR,
        CONNECTION_TIMEOUT,
        EMPTY_RESPONSE,
        UNKNOWN,
    }
}
