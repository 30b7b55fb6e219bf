/*
 * Makes a handler by reflection through its public (Context) constructor. If the class has no such
 * constructor, or the constructor throws, the reflective exception reaches the caller, since
 * nothing here catches it.
 */
package com.zenvitec.buzzad.benefit.pop.feedutility

import android.content.Context

/** Makes the utility layout handler a pop's config names, with the content screen's context. */
class PopUtilityLayoutHandlerFactory(private val context: Context) {
    fun create(handlerClass: Class<out PopUtilityLayoutHandler>): PopUtilityLayoutHandler {
        return handlerClass.getConstructor(Context::class.java).newInstance(context)
    }
}
