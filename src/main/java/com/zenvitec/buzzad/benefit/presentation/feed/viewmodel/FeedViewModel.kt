/*
 * Holds the feed screen's UI state in LiveData fields that the screen observes, and fills them
 * from reactive sources. When it is constructed it starts four loads: the remote feed config (tab
 * types, names, visibility and per-tab filters), an RxBus listener for opt-in success events, the
 * total reward, and the user context that supplies the point unit. Later work starts through
 * public methods: roulette and banner config lookups, base-reward claiming, and menu-click or
 * fragment-destroyed events. Subscriptions kept in disposables are ended in onCleared.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.UserContext
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopSuccessEvent
import com.zenvitec.buzzad.benefit.presentation.feed.tab.Tab
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class FeedViewModel(
    private val feedConfig: FeedConfig,
    private val feedRemoteConfigService: FeedRemoteConfigService,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val userProfile: UserProfile?,
    private val totalRewardUseCase: TotalRewardUseCase
) : ViewModel() {

    /**
     * Written only by updateTotalReward and exposed read-only as totalReward, so observers cannot
     * set it.
     */
    private val mutableTotalReward = MutableLiveData<Int>()

    val totalReward: LiveData<Int>
        get() = mutableTotalReward
    /**
     * One name per tab, in the same order as tabTypes, set from the remote config in
     * applyFeedRemoteConfig.
     */
    var tabNames = MutableLiveData<List<String>>()

    /**
     * outer list is for tabs count,
     * inner list for each tab is for multiple filters
     * e.g.
     * [
     *  ["필터1", "필터2", ...],
     *  ["필터1", "필터2", ...],
     *  ...
     * ]
     */
    var filterNames: MutableLiveData<List<List<String>>?> = MutableLiveData(null)

    /**
     * Starts as false, so the tab UI stays hidden until the remote config supplies isTabUiEnabled,
     * and stays hidden if that load fails.
     */
    var isTabVisible = MutableLiveData(false)

    /** The kind of each tab, in the order of tabNames. */
    val tabTypes = MutableLiveData<List<Tab>>()
    var isPrivacyPolicyUiShown = false
    val receivedBaseReward = MutableLiveData<Int>()
    /**
     * Set to true on each OptInAndShowPopSuccessEvent, and nothing in this class resets it to
     * false.
     */
    val optInAndShowPopSuccess = MutableLiveData<Boolean>()
    val isFeedFragmentDestroyed = SingleLiveEvent<Boolean>()
    val isProcessing = MutableLiveData<Boolean>()
    /**
     * Also set to false when the roulette lookup fails, so a failure reads the same as disabled.
     */
    val isRouletteEnabled = MutableLiveData<Boolean>()
    val clickedMenu = SingleLiveEvent<MenuType>()
    val pointUnit = MutableLiveData<String>()
    /**
     * initFeedBannerConfig and initPopBannerConfig both write this field and the two banner flags
     * below, so whichever result arrives last decides the value.
     */
    val bottomBannerPlacementId = MutableLiveData<String>()
    val isBottomBannerEnabled = MutableLiveData<Boolean>()
    val isBridgeBannerEnabled = MutableLiveData<Boolean>()
    /**
     * Collects the long-lived subscriptions so onCleared can end them together.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * None of these four loads waits for another, so their results reach the LiveData fields
     * independently.
     */
    init {
        fetchFeedRemoteConfig()
        observeOptInAndShowPopSuccess()
        fetchTotalReward()
        fetchUserContext()
    }

    private fun observeOptInAndShowPopSuccess() {
        // Every OptInAndShowPopSuccessEvent posted on the bus is moved to the main thread, because
        // setValue must run there, and sets the flag to true. Errors are only logged.
        RxBus.register(OptInAndShowPopSuccessEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { optInAndShowPopSuccessEvent: OptInAndShowPopSuccessEvent? ->
                optInAndShowPopSuccess.setValue(
                    true
                )
            }, Consumer { error: Throwable ->
                logRxBusError(error)
            })
            .addTo(disposables)
    }

    private fun fetchUserContext() {
        // The user context result is handled on the main thread, where pointUnit is updated. On
        // failure the error is logged and pointUnit keeps its previous value, which is unset at
        // first.
        disposables.add(BuzzAdBenefitBase.getInstance().core.getUserContextUsecase.execute()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { userContext -> updatePointUnit(userContext) },
                Consumer { error -> logUserContextError(error) })
        )
    }

    /**
     * Sends the claim with the profile's IDs and the feed unit ID. When it completes, the claimed
     * amount is published through receivedBaseReward. With a null profile nothing is sent.
     */
    private fun requestBaseReward(baseReward: BaseReward) {
        userProfile?.let { userProfile ->
            baseRewardUseCase.requestBaseReward(
                userProfile.userId,
                userProfile.adId,
                userProfile.userDeviceId,
                feedConfig.unitId,
                baseReward
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Action { updateReceivedBaseReward(baseReward) },
                    Consumer { error -> logBaseRewardHandleError(baseReward, error) }
                )
        }
    }

    private fun fetchFeedRemoteConfig() {
        // doOnSuccess applies the tab settings before the subscriber's success callback receives
        // the same config. On error neither runs, so isTabVisible stays false and filterNames
        // stays null.
        feedRemoteConfigService.feedRemoteConfig
            .doOnSuccess { feedRemoteConfig ->
                applyFeedRemoteConfig(
                    feedRemoteConfig
                )
            }
            .subscribe(
                Consumer { feedRemoteConfigRecord -> onFeedRemoteConfigLoaded(feedRemoteConfigRecord) },
                Consumer { error -> logFeedRemoteConfigError(error) })
    }

    private fun fetchTotalReward() {
        disposables.add(
            totalRewardUseCase
                .totalReward
                .subscribe(
                    Consumer { total -> updateTotalReward(total) },
                    Consumer { error -> logTotalRewardError(error) })
        )
    }

    fun fetchRouletteConfig() {
        // The lookup is subscribed on the io scheduler and its result is delivered on the main
        // thread for setValue. Any error maps to false.
        feedRemoteConfigService.isFeedRouletteEnabled
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { feedRouletteEnabled -> updateRouletteEnabled(feedRouletteEnabled) },
                Consumer { isRouletteEnabled.setValue(false) })
    }

    /**
     * Feed-screen variant: three independent lookups fill the shared banner fields from
     * feed-specific config, and each failure is only logged, leaving its field unchanged.
     */
    fun initFeedBannerConfig() {
        feedRemoteConfigService.feedBottomBannerPlacementId
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { placementId ->
                    bottomBannerPlacementId.setValue(
                        placementId
                    )
                },
                Consumer { error -> logFeedBottomBannerPlacementIdError(error) })

        feedRemoteConfigService.isFeedBottomBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { enabled -> isBottomBannerEnabled.setValue(enabled) },
                Consumer { error -> logFeedBottomBannerEnabledError(error) })

        feedRemoteConfigService.isFeedBridgeBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { enabled -> isBridgeBannerEnabled.setValue(enabled) },
                Consumer { error -> logFeedBridgeBannerEnabledError(error) })
    }

    /**
     * Pop variant of initFeedBannerConfig that fills the same three fields from pop-specific
     * config. A screen should call only one of the two, or their results overwrite each other.
     */
    fun initPopBannerConfig() {
        feedRemoteConfigService.popBottomBannerPlacementId
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { placementId ->
                    bottomBannerPlacementId.setValue(
                        placementId
                    )
                },
                Consumer { error -> logPopBottomBannerPlacementIdError(error) })
        feedRemoteConfigService.isPopBottomBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { enabled -> isBottomBannerEnabled.setValue(enabled) },
                Consumer { error -> logPopBottomBannerEnabledError(error) })
        feedRemoteConfigService.isPopBridgeBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { enabled -> isBridgeBannerEnabled.setValue(enabled) },
                Consumer { error -> logPopBridgeBannerEnabledError(error) })
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Turns the fragment's destruction into an observable event for other observers of this
     * ViewModel.
     */
    fun onFeedFragmentDestroyed() {
        isFeedFragmentDestroyed.setValue(true)
    }

    fun onMenuClicked(menuType: MenuType) {
        clickedMenu.setValue(menuType)
    }

    fun requestBaseRewardIfAvailable() {
        userProfile?.let { userProfile ->
            if (!userProfile.userId.isNullOrEmpty() && !userProfile.adId.isNullOrEmpty()) {
                baseRewardUseCase.fetchFeedBaseReward(
                    userProfile.userId,
                    userProfile.adId,
                    userProfile.userDeviceId,
                    feedConfig.unitId
                ).subscribe(
                    Consumer { fetchedBaseReward -> handleFetchedBaseReward(fetchedBaseReward) },
                    Consumer { error -> logBaseRewardError(error) })
            }
        }
    }

    private fun logFeedRemoteConfigError(error: Throwable) {
        BuzzLog.e(TAG, "Failed to load FeedRemoteConfigRecord", error)
    }

    private fun logTotalRewardError(error: Throwable) {
        BuzzLog.d(TAG, "", error)
    }

    private fun logRxBusError(error: Throwable) {
        BuzzLog.d(TAG, error)
    }

    private fun logBaseRewardError(error: Throwable) {
        BuzzLog.e(TAG, "Failed to get base reward", error)
    }

    private fun handleFetchedBaseReward(fetchedBaseReward: BaseReward) {
        // Only positive amounts are claimed. An amount of 0 stops here. An amount of 50 goes to
        // requestBaseReward, and on success receivedBaseReward becomes 50.
        if (fetchedBaseReward.amount > 0) {
            requestBaseReward(fetchedBaseReward)
        }
    }

    private fun updateReceivedBaseReward(baseReward: BaseReward) {
        receivedBaseReward.setValue(baseReward.getAmount())
    }

    private fun updatePointUnit(userContext: UserContext) {
        pointUnit.setValue(userContext.pointUnit)
    }

    private fun logUserContextError(error: Throwable) {
        BuzzLog.e(TAG, "Failed to load UserContext", error)
    }

    private fun logBaseRewardHandleError(baseReward: BaseReward, error: Throwable) {
        BuzzLog.e(TAG, "Failed to handle base reward: $baseReward", error)
    }

    private fun applyFeedRemoteConfig(feedRemoteConfig: FeedRemoteConfig) {
        tabTypes.setValue(feedRemoteConfig.getTabTypes())
        tabNames.setValue(feedRemoteConfig.getTabNames())
        isTabVisible.setValue(feedRemoteConfig.isTabUiEnabled)

        // filterNames is replaced only when the tabs list is non-null, with one inner list per tab
        // index. For example, 3 tabs give indices 0, 1 and 2, so three filter lists come from
        // getFilterNames, in tab order matching tabNames.
        if (feedRemoteConfig.getTabs() != null) {
            filterNames.setValue(
                (0..<feedRemoteConfig.getTabs().size)
                    .map { index -> feedRemoteConfig.getFilterNames(index) }
            )
        }
    }

    private fun onFeedRemoteConfigLoaded(feedRemoteConfigRecord: FeedRemoteConfig?) {
    }

    private fun updateRouletteEnabled(rouletteEnabled: Boolean) {
        isRouletteEnabled.setValue(rouletteEnabled)
    }

    private fun logPopBottomBannerPlacementIdError(error: Throwable) {
        BuzzLog.e(TAG, "Failed to load PopBottomBannerPlacementId", error)
    }

    private fun logPopBottomBannerEnabledError(error: Throwable) {
        BuzzLog.e(TAG, "Failed to load isPopBottomBannerEnabled", error)
    }

    private fun logPopBridgeBannerEnabledError(error: Throwable) {
        BuzzLog.e(TAG, "Failed to load isPopBridgeBannerEnabled", error)
    }

    /**
     * total may be null, and a null passes through to totalReward observers unchanged.
     */
    private fun updateTotalReward(total: Int?) {
        mutableTotalReward.setValue(total)
    }

    private fun logFeedBottomBannerPlacementIdError(error: Throwable) {
        BuzzLog.e(TAG, "Failed to load FeedBottomBannerPlacementId", error)
    }

    private fun logFeedBottomBannerEnabledError(error: Throwable) {
        BuzzLog.e(TAG, "Failed to load isFeedBottomBannerEnabled", error)
    }

    private fun logFeedBridgeBannerEnabledError(error: Throwable) {
        BuzzLog.e(TAG, "Failed to load isFeedBridgeBannerEnabled", error)
    }

    companion object {
        private const val TAG = "FeedViewModel"
    }
}
