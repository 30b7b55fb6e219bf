/*
 * Subclasses draw the article given to setArticle. If the factory cannot build the class by
 * reflection, the pop has no article view.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle

/** The message that shows one of the pop unit's articles when its ads give no points. */
abstract class PopArticleMessageView(context: Context) : PopMessageView(context) {
    abstract fun setArticle(nativeArticle: NativeArticle)
}
