/*
 * Cache contract keyed by campaign id: save completes once the info is stored, and load emits the
 * stored reward info or fails.
 */
package com.zenvitec.buzzad.benefit.presentation.video.domain.repository

import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRewardInfo
import io.reactivex.Completable
import io.reactivex.Single

interface VideoRewardInfoLocalRepository<T : VideoRewardInfo> {
    fun save(campaignId: Int, videoRewardInfo: T): Completable

    fun load(campaignId: Int): Single<T>
}
