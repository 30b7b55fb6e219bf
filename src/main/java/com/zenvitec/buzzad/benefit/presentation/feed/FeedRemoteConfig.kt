/*
 * Loads feed settings from a remote config service and exposes them to the feed. Construction
 * builds the request parameters from the app, unit and auth data, reads the cached home-tab flag
 * and starts one background update. Each update, whether at start-up or per banner request,
 * refetches the config. It then merges the JSON object stored under the UI key into a shared map.
 * getFeedBannerConfig waits for a fresh update and then decodes the banner entry from that map.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.annotation.SuppressLint
import android.content.Context
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.presentation.feed.config.FeedBannerConfig
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.dagger.base.qualifier.UnitId
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.RemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

@SuppressLint("CheckResult")
class FeedRemoteConfig(
    context: Context,
    @AppId private val appId: String,
    @UnitId private val unitId: String,
    private val authManager: AuthManager
) {
    private val remoteConfig: RemoteConfig
    private val jsonParser: Gson
    private val configMap: HashMap<String, JsonElement>
    /**
     * Read once from the values the remote config already holds at construction, before the update
     * started below can finish, so it does not change for this instance.
     */
    val isHomeTabEnabled: Boolean

    init {
        this.remoteConfig = RemoteConfig(context, this.buildConfigParams())
        this.jsonParser = Gson()
        this.configMap = HashMap()
        this.isHomeTabEnabled =
            remoteConfig.getBoolean(REMOTE_CONFIG_KEY_HOME_TAB_TEST_ENABLED, DEFAULT_HOME_TAB_TEST_ENABLED)
        // This start-up update only fills configMap. Failures are logged and are not rethrown.
        this.updateConfig()
            .subscribe(Action {}, Consumer<Throwable> {
                BuzzLog.e(
                    TAG,
                    "Failed to update remote config",
                    it
                )
            })
    }

    private fun buildConfigParams(): ConfigParams {
        val baseUrl = BuzzAdBenefitCore.getBaseUrl()
        val buzzadProxyUserProfile = authManager.userProfile
        // toLong throws NumberFormatException if the unit id is not numeric, which would abort
        // construction.
        return ConfigParams.Builder(appId, baseUrl)
            .unitId(unitId.toLong())
            .ifa(buzzadProxyUserProfile.adId)
            .sdkName("BuzzAdBenefit")
            .sdkVersion("2.29.4")
            .sdkVersionCode(33811)
            .authToken(authManager.authToken)
            .build()
    }

    private fun initConfigMap() {
        val configJsonString = remoteConfig.getString(REMOTE_CONFIG_KEY_UI, "")
        // A blank or missing string skips parsing. Because putAll merges, the map keeps entries
        // from earlier updates unless a newer parse overwrites them.
        if (!configJsonString.isBlank()) {
            try {
                // The anonymous TypeToken subclass captures the generic Map type, which Gson needs
                // to build a typed map at runtime.
                val type: Type = object : TypeToken<Map<String, JsonElement>>() {
                }.type
                configMap.putAll(jsonParser.fromJson<Map<String, JsonElement>>(configJsonString, type))
            } catch (e: Exception) {
                BuzzLog.e(TAG, "Failed to parse remote config data", e)
            }
        }
    }

    /**
     * Completable.create defers the work, so every subscription runs a new remote update. The
     * update runs on the io scheduler and delivers its result on the main thread, where
     * initConfigMap writes the map.
     */
    private fun updateConfig(): Completable =
        Completable.create { emitter ->
            remoteConfig
                .update()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Action {
                    initConfigMap()
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }, CompletableErrorForwarder(emitter))
        }

    /**
     * Runs a fresh update for each subscriber before reading the banner entry, so the result
     * reflects the latest fetch. A failed update reaches the subscriber through
     * SingleErrorForwarder.
     */
    fun getFeedBannerConfig(): Single<FeedBannerConfig> =
        Single.create { emitter ->
            updateConfig()
                .subscribe({
                    if (!emitter.isDisposed) {
                        try {
                            val bannerJsonElement = configMap["adn_banner"]
                            val config =
                                jsonParser.fromJson(bannerJsonElement, FeedBannerConfig::class.java)
                            // If there is no adn_banner entry, Gson returns null for the null
                            // element, and the default FeedBannerConfig is emitted instead.
                            emitter.onSuccess(config ?: FeedBannerConfig())
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }
                }, SingleErrorForwarder(emitter))
        }

    companion object {
        private const val TAG = "FeedRemoteConfig"
        private const val REMOTE_CONFIG_KEY_HOME_TAB_TEST_ENABLED = "buzzad_feed_hometab_test_enabled"
        private const val DEFAULT_HOME_TAB_TEST_ENABLED = false
        private const val REMOTE_CONFIG_KEY_UI = "buzzad_feed_ui_config"
    }
}
