/*
 * Keeps the latest ad and article per unit id in a map that every read and write locks, so threads
 * can share it.
 */
package com.zenvitec.buzzad.benefit.pop.di

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/** What the pop has loaded for each unit (an ad, the feed's first article) to preview and land on. */
class PopObjectHolder {
    class PopObject(val nativeAd: NativeAd?, val nativeArticle: NativeArticle?)

    private val popObjects = mutableMapOf<String, PopObject>()

    /**
     * A null unit id always finds nothing, because set never stores a null key.
     */
    fun get(unitId: String?): PopObject? = synchronized(popObjects) { popObjects[unitId] }

    fun set(unitId: String, nativeAd: NativeAd?, nativeArticle: NativeArticle?) {
        synchronized(popObjects) { popObjects[unitId] = PopObject(nativeAd, nativeArticle) }
    }
}
