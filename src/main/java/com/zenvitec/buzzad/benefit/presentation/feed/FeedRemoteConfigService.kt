/*
 * Refreshes the per-unit RemoteConfig and exposes feed and pop banner flags, placement IDs and the
 * roulette flag as Rx Singles. The constructor keeps the Single from
 * FeedRemoteConfigUseCase.load() for feedRemoteConfig and starts one update right away. Each
 * setting getter builds a new update Completable, so every subscription calls
 * remoteConfig.update() again before the value is read. Only isFeedRouletteEnabled falls back to
 * the current stored value when the update fails; the other getters pass the error on. After each
 * successful update, the JSON under buzzad_feed_ui_config is merged into configMap.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.annotation.SuppressLint
import android.content.Context

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.dagger.base.qualifier.UnitId
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.RemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Service to update the remote config and provide accessors for feed-related settings.
 */
@SuppressLint("CheckResult")
class FeedRemoteConfigService(
    private val context: Context,
    @UnitId private val unitId: String,
    remoteConfigUseCase: FeedRemoteConfigUseCase,
) {
    /**
     * Looked up through BuzzAdBenefitBase by unitId on every access rather than held, so each read
     * goes to whatever config that lookup returns at that moment.
     */
    private val remoteConfig: RemoteConfig get() = BuzzAdBenefitBase.getInstance().getRemoteConfig(unitId)
    private val remoteConfigSingle: Single<FeedRemoteConfig>
    private val gson: Gson = Gson()
    private val configMap = HashMap<String, JsonElement>()

    init {
        // load() is called only here; feedRemoteConfig returns this same Single on every access
        // instead of calling load() again.
        remoteConfigSingle = remoteConfigUseCase.load()
        // The subscription is not kept, success is ignored and errors are only logged, so a failed
        // update never makes construction fail.
        updateObservable.subscribe(
            { },
            { error ->
                BuzzLog.e(TAG, "Failed to update remote config", error)
            },
        )
    }

    /**
     * Returns a Completable that updates the remote config.
     */
    private val updateObservable: Completable
        get() = Completable.create { emitter ->
            remoteConfig
                .update()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // Runs on the main thread because of observeOn, and before onComplete, so
                        // anything chained with andThen reads settings after configMap has been
                        // merged.
                        initConfigMap()
                        // If this subscription is disposed first, the error branch's tryOnError
                        // drops the error instead of sending it to the global Rx error handler.
                        emitter.onComplete()
                    },
                    { error ->
                        emitter.tryOnError(error)
                    },
                )
        }

    /**
     * Returns whether the bottom banner should be enabled or not.
     */
    val isFeedBottomBannerEnabled: Single<Boolean>
        get() = updateObservable.andThen(
            Single.create { emitter ->
                emitter.onSuccess(remoteConfig.getBoolean(FEED_BOTTOM_BANNER_ENABLED, false))
            },
        )

    /**
     * Returns whether the bridge banner should be enabled or not.
     */
    val isFeedBridgeBannerEnabled: Single<Boolean>
        get() = updateObservable.andThen(
            Single.create { emitter ->
                emitter.onSuccess(remoteConfig.getBoolean(FEED_BRIDGE_BANNER_ENABLED, false))
            },
        )

    /**
     * Returns whether the feed roulette should be enabled or not.
     */
    val isFeedRouletteEnabled: Single<Boolean>
        get() = updateObservable.andThen(
            Single.create { emitter ->
                emitter.onSuccess(remoteConfig.getBoolean(FEED_ROULETTE_ENABLED, false))
            },
        ).onErrorResumeNext { _ ->
            Single.create { emitter ->
                emitter.onSuccess(remoteConfig.getBoolean(FEED_ROULETTE_ENABLED, false))
            }
        }

    /**
     * Returns whether the bottom banner should be enabled or not in pop page.
     */
    val isPopBottomBannerEnabled: Single<Boolean>
        get() = updateObservable.andThen(
            Single.create { emitter ->
                emitter.onSuccess(remoteConfig.getBoolean(POP_BOTTOM_BANNER_ENABLED, false))
            },
        )

    /**
     * Returns whether the bridge banner should be enabled or not in pop page.
     */
    val isPopBridgeBannerEnabled: Single<Boolean>
        get() = updateObservable.andThen(
            Single.create { emitter ->
                emitter.onSuccess(remoteConfig.getBoolean(POP_BRIDGE_BANNER_ENABLED, false))
            },
        )

    /**
     * Returns the feed bottom banner's placement ID.
     */
    val feedBottomBannerPlacementId: Single<String>
        get() = updateObservable.andThen(
            Single.create { emitter ->
                emitter.onSuccess(remoteConfig.getString(FEED_BOTTOM_BANNER_PLACEMENT_ID, ""))
            },
        )

    /**
     * Returns the pop bottom banner's placement ID.
     */
    val popBottomBannerPlacementId: Single<String>
        get() = updateObservable.andThen(
            Single.create { emitter ->
                emitter.onSuccess(
                    remoteConfig.getString(POP_BOTTOM_BANNER_PLACEMENT_ID, ""),
                )
            },
        )

    /**
     * Returns `FeedRemoteConfig` value object.
     */
    val feedRemoteConfig: Single<FeedRemoteConfig>
        get() = remoteConfigSingle

    /**
     * Merges rather than replaces: putAll overwrites keys that appear again but keeps keys missing
     * from a newer snapshot.
     */
    private fun initConfigMap() {
        val dataSnapshot = remoteConfig.getString("buzzad_feed_ui_config", "")
        // An empty or whitespace-only value skips parsing and leaves configMap unchanged.
        if (!dataSnapshot.isBlank()) {
            try {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a map of
                // String to JsonElement instead of a raw map.
                val type = object : TypeToken<HashMap<String, JsonElement>>() {}.type
                configMap.putAll(gson.fromJson<Map<String, JsonElement>>(dataSnapshot, type))
            } catch (e: Exception) {
                // Parse errors are logged and swallowed, so the update Completable still completes
                // normally.
                BuzzLog.e(TAG, "Failed to parse remote config data", e)
            }
        }
    }

    companion object {
        private const val TAG = "FeedRemoteConfigService"

        /**
         * The flags are read with default false and the placement IDs with default empty string
         * when the config has no value.
         */
        private const val FEED_BOTTOM_BANNER_ENABLED = "buzzad_feed_bottom_banner_enabled"
        private const val FEED_BRIDGE_BANNER_ENABLED = "buzzad_feed_bridge_banner_enabled"
        private const val FEED_BOTTOM_BANNER_PLACEMENT_ID = "buzzad_feed_bottom_banner_placement_id"
        private const val POP_BOTTOM_BANNER_ENABLED = "buzzad_pop_bottom_banner_enabled"
        private const val POP_BRIDGE_BANNER_ENABLED = "buzzad_pop_bridge_banner_enabled"
        private const val POP_BOTTOM_BANNER_PLACEMENT_ID = "buzzad_pop_banner_placement_id"
        /**
         * Public, unlike the other keys, so code outside this class can use the same roulette key.
         */
        const val FEED_ROULETTE_ENABLED = "buzzad_feed_roulette_enabled"
    }
}
