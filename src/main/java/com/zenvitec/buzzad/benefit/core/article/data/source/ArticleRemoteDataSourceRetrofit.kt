/*
 * Fetches articles with a blocking JsonHttp GET over the given OkHttp client inside
 * Single.fromCallable, so the call runs on the subscriber's scheduler, and maps each JSON item to
 * an Article.
 */
package com.zenvitec.buzzad.benefit.core.article.data.source

import android.content.Context
import com.zenvitec.buzzad.benefit.core.article.Article
import com.zenvitec.buzzad.benefit.core.network.JsonHttp
import io.reactivex.Single
import okhttp3.OkHttpClient

class ArticleRemoteDataSourceRetrofit(
    private val context: Context,
    private val appId: String,
    private val httpClient: OkHttpClient,
) {
    fun fetchArticles(unitId: String, count: Int, userId: String?): Single<List<Article>> = Single.fromCallable {
        // userId may be null and is handed to JsonHttp.url as is.
        val url = JsonHttp.url("/api/v1/articles", mapOf("app_id" to appId, "unit_id" to unitId, "user_id" to userId, "count" to count))
        val articles = JsonHttp.get(httpClient, url).optJSONArray("articles")
        // A response without an "articles" array gives an empty list. A missing "id" makes getLong
        // throw and fails the Single, while missing text fields become empty strings through
        // optString.
        if (articles == null) emptyList() else (0 until articles.length()).map {
            val json = articles.getJSONObject(it)
            Article(json.getLong("id"), json.optString("title"), json.optString("description"), json.optString("image_url"), json.optString("landing_url"))
        }
    }
}
