package com.zenvitec.dagger.base

/**
 * Where the component's parts find the providers of their object graphs, by name (the
 * component's own under "BuzzAdBenefit").
 */
object Injection {
    val providerMap: MutableMap<String, Any> = java.util.concurrent.ConcurrentHashMap()
}
