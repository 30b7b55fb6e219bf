/*
 * Holds one loaded ad with its impression, click, reward-request and participation flags, and fans
 * its events out to registered listeners. onImpressed reports once; onClicked reports every click,
 * opens the landing page, and for a rewarded non-video ad starts a single reward request whose
 * result, through onRewardResult, sets the flags and tells listeners. Video ads reach the same
 * onRewardResult through videoRewardEventListener, called by the media view playing them. Server
 * calls go through the core of the process-wide base instance, read at each use.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.lib.BuzzLog

/**
 * One loaded ad of a unit and what has happened to it. The first impression and each click are
 * reported to the ad server; a click on an ad with a reward also asks for the reward, once, until
 * the user has taken part.
 */
class NativeAd(val unitId: String, val ad: Ad) : NativeCampaign {
    /**
     * Insertion order is the order listeners are told in; adding the same listener twice keeps one
     * entry.
     */
    private val listeners = LinkedHashSet<NativeAdEventListener>()

    var isImpressed = false
        private set
    var isClicked = false
        private set
    override var isParticipated = false
        private set
    var isRewardRequested = false
        private set

    override val id: Long get() = ad.id

    override val reward: Int get() = ad.reward

    /** Opens the ad's landing page where set (a feed's launcher); else the page opens in the app that views it. */
    var launcher: Launcher? = null

    fun addNativeAdEventListener(listener: NativeAdEventListener) {
        listeners.add(listener)
    }

    fun removeNativeAdEventListener(listener: NativeAdEventListener) {
        listeners.remove(listener)
    }

    fun dispose() {
        listeners.clear()
    }

    fun onImpressed() {
        // Once per ad: later calls, from any view showing it, report nothing.
        if (isImpressed) return
        isImpressed = true
        core().campaignEventDispatcher.dispatchImpression(ad)
        notify { it.onImpressed(this) }
    }

    fun onClicked(context: Context) {
        // Every click is reported, unlike impressions; isClicked only records that one has
        // happened.
        isClicked = true
        val core = core()
        core.campaignEventDispatcher.dispatchClick(ad)
        notify { it.onClicked(this) }
        // The landing page opens before the reward request starts, so the user leaves while the
        // request is in flight.
        openLanding(context)
        // A video's reward is asked for when it has been watched (videoRewardEventListener), not on the click.
        if (ad.reward > 0 && !isParticipated && !isRewardRequested && ad.creative !is CreativeVideo) {
            // Set before the request goes out, so a second click while it is pending skips this
            // branch.
            isRewardRequested = true
            notify { it.onRewardRequested(this) }
            core.campaignEventDispatcher.requestReward(ad, core.authManager) { result -> onRewardResult(result) }
        }
    }

    private fun onRewardResult(result: RewardResult) {
        // Cleared on every result, so a result that is not a participation lets a later click ask
        // again.
        isRewardRequested = false
        // ALREADY_PARTICIPATED counts as taken part, so the ad stops asking for the reward; any
        // other non-success result leaves isParticipated false.
        isParticipated = result == RewardResult.SUCCESS || result == RewardResult.ALREADY_PARTICIPATED
        notify { it.onRewarded(this, result) }
        // onRewarded always comes first and onParticipated only when taken part; e.g. SUCCESS
        // gives both calls, any other non-participated result only onRewarded.
        if (isParticipated) notify { it.onParticipated(this) }
    }

    /** The media view playing this ad's video reports its reward postback here. */
    val videoRewardEventListener = object : RewardEventListener {
        override fun onClicked() {}

        override fun onRequested() {
            // Video reward requests set the same pending flag, so views draw the checking state
            // for videos too.
            isRewardRequested = true
            notify { it.onRewardRequested(this@NativeAd) }
        }

        override fun onSuccess() = onRewardResult(RewardResult.SUCCESS)

        override fun onFailure(rewardResult: RewardResult) = onRewardResult(rewardResult)
    }

    private fun openLanding(context: Context) {
        val landingUrl = ad.creative.landingUrl
        // Without a landing URL nothing opens, though the click has still been reported.
        if (landingUrl.isNullOrEmpty()) return
        // A launcher takes over opening entirely; the view intent below is then not tried.
        launcher?.let {
            it.launch(context, LaunchInfo(Uri.parse(landingUrl), ad))
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl))
        // Starting an activity from a context that is not an Activity needs a new task.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // A URL no app can open is logged, not thrown, so the rest of the click still runs.
            BuzzLog.e(TAG, "No app opens $landingUrl", e)
        }
    }

    private fun core() = BuzzAdBenefitBase.getInstance().core

    /**
     * Iterates a copy, so a listener may add or remove listeners while being told.
     */
    private fun notify(event: (NativeAdEventListener) -> Unit) = listeners.toList().forEach(event)

    private companion object {
        const val TAG = "NativeAd"
    }
}
