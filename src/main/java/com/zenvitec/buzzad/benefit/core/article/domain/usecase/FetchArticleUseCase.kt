/*
 * Forwards unit id, count and user id unchanged to ArticleRepositoryImpl.
 */
package com.zenvitec.buzzad.benefit.core.article.domain.usecase

import com.zenvitec.buzzad.benefit.core.article.data.repository.ArticleRepositoryImpl

class FetchArticleUseCase(private val repository: ArticleRepositoryImpl) {
    operator fun invoke(unitId: String, count: Int, userId: String?) = repository.fetchArticles(unitId, count, userId)
}
