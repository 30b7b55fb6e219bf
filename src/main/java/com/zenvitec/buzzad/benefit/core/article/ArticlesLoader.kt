/*
 * Defines the Article model and a loader that fetches a unit's articles through
 * FetchArticleUseCase with the signed-in user's id. The loader's two fields must be injected
 * before load is called.
 */
package com.zenvitec.buzzad.benefit.core.article

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.article.domain.usecase.FetchArticleUseCase
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import io.reactivex.Single

/** A content article the feed lists beside the ads; its creative opens its landing page. */
class Article(val id: Long, val title: String, val description: String, val imageUrl: String, val landingUrl: String) {
    /**
     * Built anew on every read. landingUrl fills both of the last two Creative arguments.
     */
    val creative: Creative
        get() = Creative(Creative.Type.NATIVE, title, description, null, null, imageUrl, landingUrl, landingUrl)
}

/** Loads a unit's articles for the signed-in user; its fields come from the base component. */
class ArticlesLoader {
    /**
     * Both fields are lateinit, so calling load before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var buzzAdSessionRepository: BuzzAdSessionRepository
    lateinit var fetchArticleUseCase: FetchArticleUseCase

    /**
     * The user id is read from the session when load is called, not on subscribe.
     */
    fun load(unitId: String, count: Int): Single<List<Article>> =
        fetchArticleUseCase(unitId, count, buzzAdSessionRepository.userProfile.userId)
}
