/*
 * Passes article requests straight to the remote source with no caching or mapping, so every call
 * goes to the network.
 */
package com.zenvitec.buzzad.benefit.core.article.data.repository

import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleRemoteDataSourceRetrofit

class ArticleRepositoryImpl(private val remote: ArticleRemoteDataSourceRetrofit) {
    fun fetchArticles(unitId: String, count: Int, userId: String?) = remote.fetchArticles(unitId, count, userId)
}
