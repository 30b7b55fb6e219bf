/*
 * Pairs an article with the unit that loaded it; id reads through to the article.
 */
package com.zenvitec.buzzad.benefit.presentation.article

import com.zenvitec.buzzad.benefit.core.article.Article

/** One loaded article of a unit, as a feed or the pop lists it. */
class NativeArticle(val unitId: String, val article: Article) {
    val id: Long get() = article.id
}
