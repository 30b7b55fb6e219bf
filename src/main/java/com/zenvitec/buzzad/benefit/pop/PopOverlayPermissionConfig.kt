/*
 * Built only through its Builder: title and message are required, and the request code stays at
 * DEFAULT_REQUEST_CODE unless requestCode is called.
 */
package com.zenvitec.buzzad.benefit.pop

/**
 * The dialog that explains the pop before its overlay permission is asked: its title and message,
 * and the request code the settings screen answers with.
 */
class PopOverlayPermissionConfig private constructor(
    val title: String,
    val message: String,
    val requestCode: Int,
) {
    class Builder(private val title: String, private val message: String) {
        private var requestCode = DEFAULT_REQUEST_CODE

        /**
         * Returns the builder itself so calls can chain.
         */
        fun requestCode(requestCode: Int) = apply { this.requestCode = requestCode }

        fun build() = PopOverlayPermissionConfig(title, message, requestCode)
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0x706f
    }
}
