/*
 * Concatenates on every read and adds no separator, so a changed base URL applies to the next
 * upload.
 */
package com.zenvitec.bi.data.repository.event.remote

/**
 * The address uploads go to: the server's address, read on each upload, and the events path.
 */
class UrlBuilder(private val baseUrl: () -> String, private val path: String) {
    val url: String
        get() = baseUrl() + path
}
