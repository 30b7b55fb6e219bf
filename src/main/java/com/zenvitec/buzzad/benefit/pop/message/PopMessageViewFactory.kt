/*
 * Every view is built by reflection through a public (Context) constructor.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context

/**
 * Makes the pop's message views of the classes its PopConfig names, each with the pop's context.
 * A named ad or article class that cannot be made leaves the pop without that message.
 */
class PopMessageViewFactory(private val context: Context) {
    fun createAdView(viewClass: Class<out PopAdMessageView>): PopAdMessageView? {
        return create(viewClass)
    }

    fun createArticleView(viewClass: Class<out PopArticleMessageView>): PopArticleMessageView? {
        return create(viewClass)
    }

    fun createAnonymousView(viewClass: Class<out PopAnonymousMessageView>): PopAnonymousMessageView {
        // The anonymous message is never absent: a failed reflection falls back to the default
        // view.
        return create(viewClass) ?: DefaultPopAnonymousMessageView(context)
    }

    fun createCustomMessageView(): PopCustomMessageView {
        return PopCustomMessageView(context)
    }

    private fun <T : PopMessageView> create(viewClass: Class<out T>): T? {
        return try {
            // A missing constructor, an abstract class or a constructor that throws all raise a
            // ReflectiveOperationException, which becomes null here.
            viewClass.getConstructor(Context::class.java).newInstance(context)
        } catch (e: ReflectiveOperationException) {
            null
        }
    }
}
