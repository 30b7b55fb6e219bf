package com.zenvitec.lib.endpoint

data class ServerUrl(val url: String) {

    fun contains(str: String): Boolean {
        return url.contains(str)
    }

    fun relativeUrl(str: String): ServerUrl {
        return ServerUrl(this.url + str)
    }
}
