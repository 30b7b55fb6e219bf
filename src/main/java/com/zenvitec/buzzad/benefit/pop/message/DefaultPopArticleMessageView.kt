/*
 * A plain text message on the pop's message background, showing whichever article setArticle last
 * received.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle

/** The pop's own article message: the article's title. */
class DefaultPopArticleMessageView(context: Context) : PopArticleMessageView(context) {
    private val titleView = TextView(context)

    init {
        setBackgroundResource(R.drawable.bz_pop_message_background)
        addView(titleView)
    }

    override fun setArticle(nativeArticle: NativeArticle) {
        // Only the article's title is shown; its other fields go unused.
        titleView.text = nativeArticle.article.title
    }
}
