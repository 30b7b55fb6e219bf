/*
 * Wraps a server URL string, and relativeUrl appends a path with no separator added.
 */
package com.zenvitec.lib.endpoint

data class ServerUrl(val url: String) {

    fun contains(text: String): Boolean {
        return url.contains(text)
    }

    fun relativeUrl(path: String): ServerUrl {
        return ServerUrl(this.url + path)
    }
}
