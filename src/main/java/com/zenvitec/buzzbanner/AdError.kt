/*
 * An Exception that carries an ad error message; isNoAdError reports whether that message contains
 * "no-ad".
 */
package com.zenvitec.buzzbanner

class AdError(val errorMessage: String) : Exception(errorMessage) {
    fun isNoAdError(): Boolean {
        return errorMessage.contains("no-ad")
    }

    companion object {
    }
}
