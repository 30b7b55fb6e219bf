/*
 * Wraps the unit's remote config in a Single that updates it on the io scheduler, parses the
 * stored UI config, and delivers the result on the main thread.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads a feed unit's tabs and filters from its remote config, once: a failed update leaves what was
 * stored before (or the one-tab default), so the feed still opens while the config server is away.
 */
class FeedRemoteConfigUseCase(private val unitId: String) {
    /**
     * defer holds off the config lookup until the first subscription. cache() then replays that
     * first result, error included, to later subscribers, so the update runs at most once per
     * instance.
     */
    fun load(): Single<FeedRemoteConfig> =
        Single.defer {
            val remoteConfig = BuzzAdBenefitBase.getInstance().getRemoteConfig(unitId)
            // A failed update is logged and then treated as complete, so the parse step runs
            // either way.
            remoteConfig.update()
                .doOnError { BuzzLog.e(TAG, "Feed config not updated", it) }
                .onErrorComplete()
                .andThen(Single.fromCallable { FeedRemoteConfig.parse(remoteConfig.getString(KEY_UI_CONFIG, "")) })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .cache()

    private companion object {
        const val TAG = "FeedRemoteConfigUseCase"
        const val KEY_UI_CONFIG = "buzzad_feed_ui_config"
    }
}
