/*
 * Stands between the overlay's view and NativeToFeedOverlayUseCase, BaseRewardUseCase and
 * NativeEventTracker. Eligibility and the last-shown update go straight to the use case. The base
 * reward is fetched asynchronously and sent out on baseRewardAmount, so the view must subscribe
 * before it calls updateBaseRewardAmount. clear drops any fetch still under way.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.presentation

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.nativead.domain.NativeType
import com.zenvitec.buzzad.benefit.presentation.bi.NativeEventTracker
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayUseCase
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The overlay's state: whether it may show for an ad, and the base reward the feed still gives,
 * fetched on request and handed out through baseRewardAmount.
 */
class NativeToFeedOverlayViewModel(
    private val nativeToFeedOverlayUseCase: NativeToFeedOverlayUseCase,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val authManager: AuthManager,
    private val feedUnitId: String?,
    private val eventTracker: NativeEventTracker,
) {
    /**
     * A PublishSubject keeps no last value, so an amount sent before the view subscribes is lost.
     */
    private val baseRewardSubject = PublishSubject.create<Int>()
    private val disposables = CompositeDisposable()

    /**
     * Given out as an Observable so that callers cannot push values into it.
     */
    val baseRewardAmount: Observable<Int> get() = baseRewardSubject

    fun canUseNativeToFeedOverlay(nativeAd: NativeAd?) = nativeToFeedOverlayUseCase.canUseNativeToFeedOverlay(nativeAd)

    fun updateBaseRewardAmount() {
        // With no feed unit, no fetch runs and nothing is sent.
        val unitId = feedUnitId ?: return
        disposables.add(
            baseRewardUseCase.getAvailableReward(unitId, authManager.userProfile.userId)
                .onErrorReturnItem(0)
                .subscribe(baseRewardSubject::onNext),
        )
    }

    fun updateLastShownTimestamp() = nativeToFeedOverlayUseCase.updateLastShownTimestamp()

    /**
     * Uses clear, not dispose, so the model can still fetch again afterwards.
     */
    fun clear() = disposables.clear()

    fun trackShowEvent(withBaseReward: Boolean, nativeType: NativeType) =
        track(NativeEventTracker.EventType.NATIVE_TO_FEED_OVERLAY_SHOW, withBaseReward, nativeType)

    fun trackClickEvent(withBaseReward: Boolean, nativeType: NativeType) =
        track(NativeEventTracker.EventType.NATIVE_TO_FEED_OVERLAY_CLICK, withBaseReward, nativeType)

    /**
     * Both events use FEED_ENTRY and carry the reward flag and the native type's enum name in
     * lowercase.
     */
    private fun track(type: NativeEventTracker.EventType, withBaseReward: Boolean, nativeType: NativeType) {
        eventTracker.trackEvent(
            type,
            NativeEventTracker.EventName.FEED_ENTRY,
            mapOf(
                NativeEventTracker.EventAttributeKey.WITH_BASE_REWARD.toString() to withBaseReward,
                NativeEventTracker.EventAttributeKey.NATIVE_TYPE.toString() to nativeType.name.lowercase(),
            ),
        )
    }
}
