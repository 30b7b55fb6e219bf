/*
 * Process-wide holder of remote-config values and benefit settings for one Pop unit. Until
 * init(unitId) is called, every getter returns a fixed fallback. After that, getters read
 * BuzzAdBenefitBase's remote config for the unit, and interval keys stored in minutes are returned
 * in milliseconds. init stores the id and calls update(), which refreshes the remote config and
 * fetches benefit settings when either is stale. The settings are cached for getBenefitSettings.
 * The shared instance is created lazily and can be replaced through setInstance.
 */
package com.zenvitec.buzzad.benefit.pop.util

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.unit.model.BenefitSettings
import com.zenvitec.lib.BuzzLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlin.math.round

internal class PopRemoteConfig private constructor() {
    private val TAG = "PopRemoteConfig"
    /**
     * Collects the two subscriptions started by each update() call that passes its staleness
     * check.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set only by init. Every read is guarded by hasUnitId, so getters and update do not throw
     * before init.
     */
    private lateinit var unitId: String
    /**
     * This stays null until a fetch succeeds. While it is null, every update() call refetches.
     */
    private var benefitSettings: BenefitSettings? = null


    private fun hasUnitId() = this::unitId.isInitialized

    /**
     * Looked up again on each access, so getters always read the remote config object for the
     * current unitId.
     */
    private val remoteConfig
        get() =
            BuzzAdBenefitBase.getInstance().getRemoteConfig(unitId)

    fun getBaseReward(baseReward: Int) =
        if (!hasUnitId()) {
            baseReward
        } else {
            // For example, multiplier 1.5 with base 7 gives round(10.5) = 10, because
            // kotlin.math.round sends ties to the even integer. A missing key uses 1.0 and returns
            // the base unchanged.
            round(remoteConfig.getDouble(REMOTE_CONFIG_KEY_BASE_REWARD_MULTIPLIER, 1.0).times(baseReward.toDouble())).toInt()
        }

    /**
     * Until a fetch succeeds, each call builds a new default BenefitSettings.
     */
    fun getBenefitSettings() = benefitSettings ?: BenefitSettings()

    fun getPreviewInterval(defaultValueInMillis: Long) =
        if (!hasUnitId()) {
            defaultValueInMillis
        } else {
            // The default is converted to whole minutes for the lookup and then multiplied back.
            // For example, a 90000 ms default becomes 1 minute, so an absent key yields 60000 ms.
            // Before init, the default is returned exactly.
            remoteConfig.getLong(
                REMOTE_CONFIG_KEY_POP_PREVIEW_INTERVAL_MIN,
                defaultValueInMillis / 60 / 1000
            ).times(60 * 1000)
        }

    /**
     * Returns 0 before init or when the key is absent. Otherwise it returns the stored minutes
     * times 60000.
     */
    fun getPopFrequencyMaxInterval() = if (!hasUnitId()) {
                                            0L
                                        } else {
                                            remoteConfig.getLong(
                                                REMOTE_CONFIG_KEY_POP_FREQUENCY_MAX_INTERVAL_MIN, 0L).times(60 * 1000)
                                        }

    /**
     * This value is a count, so unlike the interval getters it is not converted.
     */
    fun getPopFrequencyMinAdsCount() = if (!hasUnitId()) {
                                    0L
                                } else {
                                    remoteConfig.getLong(REMOTE_CONFIG_KEY_POP_FREQUENCY_MIN_ADS_COUNT, 0L)
                                }

    fun getPopFrequencyMinInterval() = if (!hasUnitId()) {
                                    0L
                                } else {
                                    // Uses the same minutes-to-milliseconds conversion as the max
                                    // interval, e.g. 5 becomes 300000.
                                    remoteConfig.getLong(REMOTE_CONFIG_KEY_POP_FREQUENCY_MIN_INTERVAL_MIN, 0L).times(60 * 1000)
                                }

    fun getCustomPreviewMessageEnabled() = if (!hasUnitId()) {
                                                false
                                            } else {
                                                remoteConfig.getBoolean(REMOTE_CONFIG_KEY_POP_CUSTOM_PREVIEW_MESSAGE_ENABLED, false)
                                            }

    /** The custom preview message as JSON: its message, icon_url, landing_url and daily_cap. */
    fun getCustomPreviewMessage() = if (!hasUnitId()) {
                                        ""
                                    } else {
                                        remoteConfig.getString(REMOTE_CONFIG_KEY_POP_CUSTOM_PREVIEW_MESSAGE, "")
                                    }

    fun getPopTutorialUrl() = if(!hasUnitId()) {
                            ""
                            } else {
                                remoteConfig.getString(REMOTE_CONFIG_KEY_POP_TUTORIAL_URL, "")
                            }

    /**
     * Unlike the other getters, this one defaults to true both before init and when the key is
     * missing.
     */
    fun getPottoAvailable() =
        if (!hasUnitId()) {
            true
        } else {
            remoteConfig.getBoolean(REMOTE_CONFIG_KEY_POTTO_AVAILABLE, true)
        }

    /**
     * Calling init again switches to the new unit id and runs the staleness check again.
     */
    fun init(unitId: String) {
        this.unitId = unitId
        update()
    }

    fun update() {
        if (!hasUnitId()) return

        // One condition starts both the config refresh and the settings fetch. A cached settings
        // object with no update required skips both.
        if (remoteConfig.isUpdateRequired || benefitSettings == null) {

            // onErrorComplete turns a failed refresh into completion, so refresh failures reach
            // onUpdateComplete rather than logUpdateError.
            val disposable = remoteConfig.update()
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        onUpdateComplete()
                    },
                    {
                            error -> logUpdateError(this, error)
                    }
                )

            disposables.add(disposable)

            val unitManager = BuzzAdBenefitBase.getInstance().benefitBaseComponent.unitManager()
            // The result is cached in doOnSuccess before the subscriber runs. With no observeOn,
            // the write happens on whatever thread the fetch emits on. A failure is logged once by
            // doOnError and again by the subscriber's error handler.
            val benefitSettingsDisposable = unitManager.fetchBenefitSettings(unitId)
                    .doOnSuccess { benefitSettings = it }
                    .doOnError {
                        error -> logFetchSettingsError(this, error)
                    }
                    .subscribe(
                        { benefitSettings ->
                            onBenefitSettingsUpdated(benefitSettings)
                        },
                        {
                            error -> logSubscribeError(this, error)
                        }
                    )

            disposables.add(benefitSettingsDisposable)

        }
    }

    companion object {
        /**
         * The lock on the companion ensures concurrent first calls create a single instance.
         */
        @JvmStatic
        val instance: PopRemoteConfig
            get() = synchronized(this) {
                currentInstance ?: PopRemoteConfig().also { currentInstance = it }
            }

        /**
         * Volatile because setInstance writes without taking the lock that the getter uses.
         */
        @Volatile private var currentInstance: PopRemoteConfig? = null

        private const val REMOTE_CONFIG_KEY_BASE_REWARD_MULTIPLIER = "buzzad_pop_base_reward_multiplier"
        private const val REMOTE_CONFIG_KEY_POP_PREVIEW_INTERVAL_MIN = "buzzad_pop_preview_interval_min"
        private const val REMOTE_CONFIG_KEY_POP_CUSTOM_PREVIEW_MESSAGE_ENABLED = "buzzad_pop_custom_preview_message_enabled"
        private const val REMOTE_CONFIG_KEY_POP_CUSTOM_PREVIEW_MESSAGE = "buzzad_pop_custom_preview_message"
        private const val REMOTE_CONFIG_KEY_POP_TUTORIAL_URL = "buzzad_pop_tutorial_url"
        private const val REMOTE_CONFIG_KEY_POTTO_AVAILABLE = "buzzad_pop_potto_available"
        private const val REMOTE_CONFIG_KEY_POP_FREQUENCY_MIN_INTERVAL_MIN = "buzzad_pop_frequency_min_interval_min"
        private const val REMOTE_CONFIG_KEY_POP_FREQUENCY_MAX_INTERVAL_MIN = "buzzad_pop_frequency_max_interval_min"
        private const val REMOTE_CONFIG_KEY_POP_FREQUENCY_MIN_ADS_COUNT = "buzzad_pop_frequency_min_ads_count"

        const val DEFAULT_PROMOTION_POP_FIRST_SHOW_THRESHOLD = 3L
        const val DEFAULT_PROMOTION_POP_SHOW_INTERVAL = 5L


        /**
         * Replaces the shared instance for all later calls to instance, including an instance that
         * was already initialized.
         */
        @JvmStatic
        fun setInstance(popRemoteConfig: PopRemoteConfig) {
            currentInstance = popRemoteConfig
        }

        private fun onUpdateComplete() {

        }

        private fun onBenefitSettingsUpdated(benefitSettings: BenefitSettings) {

        }

        private fun logUpdateError(popRemoteConfig: PopRemoteConfig, error: Throwable) {
            BuzzLog.e(popRemoteConfig.TAG, error)
        }

        private fun logFetchSettingsError(popRemoteConfig: PopRemoteConfig, error: Throwable) {
            BuzzLog.e(popRemoteConfig.TAG, "Failure to fetch unit Settings", error)
        }

        private fun logSubscribeError(popRemoteConfig: PopRemoteConfig, error: Throwable) {
            BuzzLog.e(popRemoteConfig.TAG, error)
        }
    }
}
