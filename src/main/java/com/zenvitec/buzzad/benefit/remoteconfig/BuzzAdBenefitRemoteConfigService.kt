/*
 * Reads three remote settings, each as an Rx Single that first refreshes the RemoteConfig and only
 * then reads the value. Nothing runs until a caller subscribes, and every subscription triggers
 * its own update.
 */
package com.zenvitec.buzzad.benefit.remoteconfig

import android.annotation.SuppressLint
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.privacy.data.PrivacyPolicyUiState
import com.zenvitec.lib.config.RemoteConfig
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter

@SuppressLint("CheckResult")
class BuzzAdBenefitRemoteConfigService {
    /**
     * Fetched from BuzzAdBenefitBase on every access, with null passed to getRemoteConfig, instead
     * of being held in a field.
     */
    private val remoteConfig: RemoteConfig
        get() = BuzzAdBenefitBase.getInstance().getRemoteConfig(null)

    private fun emitBannerAppKeyToSecret(
        emitter: SingleEmitter<Pair<String, String>>,
    ) {
        // Missing keys fall back to empty strings, so the caller gets ("", "") rather than an
        // error when neither value is set.
        emitter.onSuccess(
            Pair(
                remoteConfig.getString(BANNER_APP_KEY, ""),
                remoteConfig.getString(BANNER_APP_SECRET, ""),
            ),
        )
    }

    private fun updateRemoteConfig(): Completable {
        return remoteConfig.update()
    }

    private fun emitFeedRouletteEnabled(emitter: SingleEmitter<Boolean>) {
        emitter.onSuccess(remoteConfig.getBoolean(FEED_ROULETTE_ENABLED, false))
    }

    private fun emitPrivacyUiState(emitter: SingleEmitter<PrivacyPolicyUiState>) {
        // An unset key reaches PrivacyPolicyUiState.map as an empty string, and map decides what
        // that becomes.
        val privacyPolicyUiState = remoteConfig.getString(PRIVACY_UI_ENABLED, "")
        emitter.onSuccess(PrivacyPolicyUiState.map(privacyPolicyUiState))
    }

    /**
     * andThen subscribes to the Single only after the update completes, so the read sees the
     * refreshed values. If the update fails, the Single fails with that error and nothing is read.
     */
    fun getBannerAppKeyToSecret(): Single<Pair<String, String>> {
        return updateRemoteConfig()
            .andThen(
                Single.create { emitter ->
                    emitBannerAppKeyToSecret(emitter)
                },
            )
    }

    fun isFeedRouletteEnabled(): Single<Boolean> {
        return updateRemoteConfig()
            .andThen(
                Single.create { emitter ->
                    emitFeedRouletteEnabled(emitter)
                },
            )
    }

    fun privacyUiEnabled(): Single<PrivacyPolicyUiState> {
        return updateRemoteConfig()
            .andThen(
                Single.create {
                    emitPrivacyUiState(it)
                },
            )
    }

    companion object {
        private const val BANNER_APP_KEY = "buzz_banner_app_key"
        private const val BANNER_APP_SECRET = "buzz_banner_app_secret"
        private const val FEED_ROULETTE_ENABLED = "buzzad_feed_roulette_enabled"
        private const val PRIVACY_UI_ENABLED = "buzzad_app_privacy_ui_enabled"
    }
}
