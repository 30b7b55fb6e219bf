/*
 * Drives the main pedometer screen. Step events refresh today's count and the milestones.
 * activate, deactivate and requestReward call BuzzAdPopPedometer and then reload the state before
 * raising one-shot events for the UI, such as the intro ad, a failure or the reward sheet. step
 * and milestones stay unset until clearPedometerState, an activation, a deactivation or a step
 * event sets them. Every subscription goes into one CompositeDisposable, which is emptied in
 * onCleared.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.model.Milestone
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The pedometer screen: today's steps as the step counter tells them, the pedometer unit's
 * milestones as they stand, a reached milestone's reward, turning the pedometer on and off, and
 * the screen's ad.
 */
class PedometerViewModel(
    private val context: Context,
    private val pedometerConfig: PedometerConfig,
    private val popUnitId: String,
    private val popEventTracker: PopEventTracker,
    adLoader: NativeAdLoader,
) : PedometerAdViewModel(adLoader) {
    val step = MutableLiveData<Long>()
    val milestones = MutableLiveData<List<Milestone>>()
    /**
     * Holds the last published list, which is null before anything has set milestones.
     */
    val currentMilestones: List<Milestone>? get() = milestones.value
    val showRequestRewardSuccessBottomSheet = SingleLiveEvent<Milestone>()
    val showRequestRewardErrorToast = SingleLiveEvent<Throwable>()
    val activationFailure = SingleLiveEvent<Throwable>()

    /** True once the pedometer is turned on (the screen is entered), false once it is turned off. */
    val showIntroInterstitialAd = SingleLiveEvent<Boolean>()

    val isActivated: Boolean get() = BuzzAdPopPedometer.isActivated()

    /** The pop is the pedometer's own unit: its pedometer is no option to turn off. */
    val isPedometerPop: Boolean get() = pedometerConfig.unitId == popUnitId

    private val disposables = CompositeDisposable()

    init {
        disposables.add(
            RxBus.register(PedometerStepEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    milestones.value = BuzzAdPopPedometer.getMilestones()
                    step.value = event.count
                }
        )
    }

    /** Sets the screen's state from the pedometer as it stands: today's steps and the milestones. */
    fun clearPedometerState() {
        step.value = BuzzAdPopPedometer.getStepCount()
        milestones.value = BuzzAdPopPedometer.getMilestones()
    }

    /**
     * On success, the state is reloaded before showIntroInterstitialAd fires, so the screen is
     * already current when the ad appears. On failure, the error is logged and delivered once
     * through activationFailure, and the state stays as it was.
     */
    fun activate() {
        disposables.add(
            BuzzAdPopPedometer.activate(context, pedometerConfig.unitId).subscribe({
                clearPedometerState()
                showIntroInterstitialAd.value = true
            }, {
                BuzzLog.e(TAG, "The pedometer could not be turned on", it)
                activationFailure.value = it
            })
        )
    }

    /**
     * Runs synchronously. The screen's state is reloaded right away, and the intro event fires
     * with false.
     */
    fun deactivate() {
        BuzzAdPopPedometer.deactivate(context)
        clearPedometerState()
        showIntroInterstitialAd.value = false
    }

    /**
     * On success, the milestones are reloaded first, so the sheet opens over the updated list; the
     * milestone the call returns is handed to the sheet. On failure, only the error toast event
     * fires.
     */
    fun requestReward() {
        disposables.add(
            BuzzAdPopPedometer.requestReward().subscribe({ milestone ->
                milestones.value = BuzzAdPopPedometer.getMilestones()
                showRequestRewardSuccessBottomSheet.value = milestone
            }, {
                showRequestRewardErrorToast.value = it
            })
        )
    }

    fun trackEvent(eventType: PopEventTracker.EventType, eventName: PopEventTracker.EventName, popEventSession: PopEventSession? = null) {
        popEventTracker.trackEvent(eventType, eventName, popEventTracker.buildSessionAttributeMap(popEventSession))
    }

    fun navigateToTutorial(context: Context, tutorialUrl: String, popEventSession: PopEventSession?) {
        PopNavigator().launchUri(context, Uri.parse(tutorialUrl), popUnitId, popEventSession)
    }

    /**
     * Also disposes any activate or requestReward call still pending, so its callbacks never reach
     * a cleared model.
     */
    override fun onCleared() {
        disposables.clear()
    }

    private companion object {
        const val TAG = "PedometerViewModel"
    }
}
