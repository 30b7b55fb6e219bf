/*
 * Holds reward info per campaign id only in memory; nothing is read or written until the returned
 * Completable or Single is subscribed.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data.repository

import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRewardInfo
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.CachedVideoRewardInfoNotExistException
import com.zenvitec.buzzad.benefit.presentation.video.domain.repository.VideoRewardInfoLocalRepository
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap

/** Keeps each campaign's reward info in memory for as long as the process lives. */
class VideoRewardInfoMemoryRepository<T : VideoRewardInfo> : VideoRewardInfoLocalRepository<T> {
    private val rewardInfos = ConcurrentHashMap<Int, T>()

    /**
     * A later save for the same campaign replaces the earlier entry.
     */
    override fun save(campaignId: Int, videoRewardInfo: T): Completable =
        Completable.fromAction { rewardInfos[campaignId] = videoRewardInfo }

    override fun load(campaignId: Int): Single<T> = Single.fromCallable {
        // An absent campaign fails the Single with CachedVideoRewardInfoNotExistException instead
        // of emitting, since a Single can't emit null.
        rewardInfos[campaignId] ?: throw CachedVideoRewardInfoNotExistException(campaignId)
    }
}
