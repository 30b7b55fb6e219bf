/*
 * Holds a process-wide registry mapping each ServerDomain to its ServerUrl, filled with defaults
 * when the object is first used. Lookups return the stored URL or append a path to it. set
 * replaces a domain's entry, so later lookups see the new value.
 */
package com.zenvitec.lib.endpoint

object ServerUrlSettings {

    private val serverUrls = mutableMapOf<ServerDomain, ServerUrl>()

    init {
        serverUrls[ServerDomain.BASE] = ServerUrl("https://screen.example")
        serverUrls[ServerDomain.INQUIRY] = ServerUrl("https://ad.example/offerwall/inquiry")
        serverUrls[ServerDomain.AUTH] = ServerUrl("https://auth.example")
        serverUrls[ServerDomain.LOTTERY] = ServerUrl("https://lotterysvc.example")
        serverUrls[ServerDomain.OFFERWALL] = ServerUrl("https://ad.example/offerwall")
        serverUrls[ServerDomain.BUZZ_API] = ServerUrl("https://api.example")
        serverUrls[ServerDomain.BUZZSCREEN_BASE] = ServerUrl("https://screen.example")
    }

    @JvmStatic
    fun get(domain: ServerDomain): ServerUrl {
        // getValue throws NoSuchElementException for a domain with no entry.
        return serverUrls.getValue(domain)
    }

    @JvmStatic
    fun get(domain: ServerDomain, relativeUrl: String): ServerUrl {
        return serverUrls.getValue(domain).relativeUrl(relativeUrl)
    }

    @JvmStatic
    fun set(domain: ServerDomain, url: ServerUrl) {
        serverUrls[domain] = url
    }
}
