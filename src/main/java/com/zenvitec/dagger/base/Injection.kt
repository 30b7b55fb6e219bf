/*
 * A single ConcurrentHashMap for the process. The field and getProviderMap return the same
 * instance, and like any ConcurrentHashMap it refuses null keys and values.
 */
package com.zenvitec.dagger.base

/**
 * Where the component's parts find each other's object graphs: a process-wide map from a
 * provider's name ("BuzzAdBenefit" for the feed and native ads) to the provider set up by init.
 */
object Injection {
    @JvmField
    val providerMap: MutableMap<String, Any> = java.util.concurrent.ConcurrentHashMap()

    fun getProviderMap(): MutableMap<String, Any> = providerMap
}
