/*
 * A LinearLayout media view that shows a video player from the BuzzCovi library for a native
 * campaign, sizes itself by aspect ratio and runs a reward flow around playback.
 * updateNativeCampaign resets the Rx subscriptions and the reward status subject, then
 * loadVideoView asks BuzzCovi for a view and controller. The first start of a video requests a
 * click and fetches reward info into rewardStatusSubject. The video's end subscribes to that
 * subject and either posts the reward back or fetches the info again. Playback events go to
 * videoEventListener and reward outcomes go to rewardEventListener.
 */
package com.zenvitec.buzzad.benefit.presentation.video

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.models.AutoplayType
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo
import com.zenvitec.buzzad.benefit.core.models.CreativeVideoSdkCovi
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoClickError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoSdkCoviRewardInfo
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.VisibilityTracker
import com.zenvitec.buzzad.benefit.presentation.media.MediaViewComponent
import com.zenvitec.buzzad.benefit.presentation.media.VideoMediaViewComponent
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.os.NetworkStatus
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.video.data.mapper.VideoErrorMapper
import com.zenvitec.buzzad.benefit.presentation.video.data.model.NetworkType
import com.zenvitec.buzzad.benefit.presentation.video.data.model.VideoError
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestClickAndFetchVideoSdkRewardInfoUseCase
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestRewardPostbackUseCase
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.covi.BuzzCovi
import com.zenvitec.lib.covi.BuzzCoviConfig
import com.zenvitec.lib.covi.BuzzCoviVideoAdEventListener
import com.zenvitec.lib.covi.BuzzCoviVideoController
import com.zenvitec.lib.covi.BuzzCoviVideoViewError
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.subjects.BehaviorSubject

/**
 * creativeVideo is replaced by updateCreative. Its autoplay string is parsed with
 * AutoplayType.valueOf, so a name that is not an AutoplayType constant throws
 * IllegalArgumentException in loadVideoView.
 */
class VideoSdkCoviMediaViewComponent(
    context: Context,
    private var creativeVideo: CreativeVideoSdkCovi,
    private val requestClickAndFetchVideoSdkItemUseCase: RequestClickAndFetchVideoSdkRewardInfoUseCase,
    private val requestRewardPostbackUseCase: RequestRewardPostbackUseCase,
    private val videoEventListener: VideoEventListener,
    ) : LinearLayout(context), MediaViewComponent, VideoMediaViewComponent {

    /**
     * Default ratio used by onMeasure. With WIDTH_FIXED and a width of 1000 px, the height is
     * (1000 * 0.5225).toInt() = 522 px.
     */
    private var aspectRatio: Double = 0.5224999785423279
    /**
     * Read only in onMeasure. Its setter does not call requestLayout, so a change applies on the
     * next layout pass.
     */
    private var aspectRatioType: MediaViewComponent.AspectRatioType = MediaViewComponent.AspectRatioType.WIDTH_FIXED
    private var campaignInteractor: CampaignInteractor? = null
    private var nativeCampaign: NativeCampaign? = null
    private var rewardEventListener: RewardEventListener? = null

    /**
     * Every click, postback and video-end subscription is added here. updateNativeCampaign
     * disposes it and swaps in a fresh instance, which cancels work tied to the previous campaign.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Moves from RewardStatusInit to RewardInfoReceived to RewardCompleted. Being a
     * BehaviorSubject, it replays the latest status at once to the subscription made in
     * onVideoEnded.
     */
    private var rewardStatusSubject: BehaviorSubject<VideoRewardStatus> = BehaviorSubject.createDefault(RewardStatusInit)

    /**
     * Keeps at most one video-end subscription alive. A repeated end removes the previous one from
     * disposables, which also disposes it, before adding the new one.
     */
    private var videoEndedSubscription: Disposable? = null

    /**
     * Null until BuzzCovi's onLoaded runs, and null again after updateCreative, so every ?. call
     * on it does nothing in those windows.
     */
    private var videoController: BuzzCoviVideoController? = null
    private val buzzCovi = BuzzCovi()

    init {
        BuzzLog.d(TAG, "init()")
    }

    override fun loadMediaImage(imageUrl: String?) {
    }

    override fun setAspectRatio(aspectRatio: Double) {
        this.aspectRatio = aspectRatio
        requestLayout()
    }

    override fun setAspectRatioType(aspectRatioType: MediaViewComponent.AspectRatioType) {
        this.aspectRatioType = aspectRatioType
    }

    override fun setCreativeType(creativeType: Creative.Type?) {
    }

    override fun updateVideoUiConfig(videoUIConfig: VideoUIConfig) {
    }

    private fun createVisibilityTracker(): VisibilityTracker {
        return VisibilityTracker(
            view = this,
            threshold = 1f,
            scaleX = scaleX,
            scaleY = scaleY
        ).apply {
            // The lambda reads videoController when visibility changes, not when the tracker is
            // built, so a controller assigned later still gets these events.
            addOnVisibilityChangeListener { isVisible ->
                videoController?.onVisibilityChanged(isVisible)
            }
        }
    }

    /**
     * Initialized after the init block, in declaration order. It uses the view's scale at
     * construction, and setScaleValue updates that scale later.
     */
    private val visibilityTracker: VisibilityTracker = createVisibilityTracker()

    override fun setScaleValue(
        scaleX: Float,
        scaleY: Float
    ) {
        visibilityTracker.updateScale(scaleX, scaleY)
    }

    override fun setAutoPlayEnabled(enabled: Boolean) {
    }
    override fun updateCampaignInteractor(campaignInteractor: CampaignInteractor?) {
        this.campaignInteractor = campaignInteractor
    }

    /**
     * Only a different CreativeVideoSdkCovi is accepted. It drops the controller and views but
     * loads nothing; a new player appears only after updateNativeCampaign.
     */
    override fun updateCreative(creative: CreativeVideo) {
        if (creative !is CreativeVideoSdkCovi) {
            BuzzLog.e(TAG, "Invalid create type: CreativeVideoSdkCovi is expected")
            return
        }

        if (this.creativeVideo == creative) {
            return
        }
        this.creativeVideo = creative
        this.videoController = null
        removeAllViews()
    }

    /**
     * The new subject discards any reward info from the previous campaign, so a video end cannot
     * post back with stale info.
     */
    override fun updateNativeCampaign(nativeCampaign: NativeCampaign?) {
        this.nativeCampaign = nativeCampaign
        this.disposables.dispose()
        this.disposables = CompositeDisposable()
        this.rewardStatusSubject = BehaviorSubject.createDefault(RewardStatusInit)

        loadVideoView()
    }

    override fun updateRewardEventListener(rewardEventListener: RewardEventListener?) {
        this.rewardEventListener = rewardEventListener
    }

    override fun onClicked(landingRequired: Boolean) {
        // click runs only as the interactor's callback. With no interactor set, nothing happens at
        // all, not even rewardEventListener.onClicked.
        campaignInteractor?.click(nativeCampaign, {
            click(landingRequired)
        })
    }

    /**
     * Notifies the reward event listener of the click and plays the video when landing is required.
     */
    fun click(landingRequired: Boolean) {
        rewardEventListener?.onClicked()

        if (landingRequired) {
            // Does nothing until the player has loaded.
            videoController?.play()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // A visible player gets false here, so touches reach the video view. A hidden one gets
        // true, so this layout consumes them. With no controller, default LinearLayout handling
        // applies.
        return videoController?.isVisible?.not() ?: super.onInterceptTouchEvent(ev)
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // A ratio of zero or below keeps the parent's specs unchanged.
        if (aspectRatio > 0) {
            val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
            var measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
            when (aspectRatioType) {
                MediaViewComponent.AspectRatioType.WIDTH_FIXED -> {
                    measuredHeight = (measuredWidth * aspectRatio).toInt()
                }
                MediaViewComponent.AspectRatioType.HEIGHT_FIXED -> {
                    // The height is multiplied by the ratio in this mode too. With a height of 400
                    // px and a ratio of 0.5225, the width is 209 px.
                    val newMeasuredWidth = (measuredHeight * aspectRatio).toInt()
                    super.onMeasure(
                        MeasureSpec.makeMeasureSpec(newMeasuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
                    )
                    // Returning here stops the shared super.onMeasure below from overriding the
                    // width just computed.
                    return
                }
            }
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun toBuzzCoviAutoPlay(autoplayType: AutoplayType) = when (autoplayType) {
        AutoplayType.ENABLED -> BuzzCoviConfig.AutoPlay.ENABLED
        AutoplayType.DISABLED -> BuzzCoviConfig.AutoPlay.DISABLED
        AutoplayType.ON_WIFI -> BuzzCoviConfig.AutoPlay.ON_WIFI
    }

    private fun loadVideoView() {
        // Without a campaign, no player is requested and videoController stays null.
        val campaign = nativeCampaign ?: run {
            BuzzLog.e(TAG, "NativeCampaign is null. Video Player cannot be initialized.")
            return
        }
        val applicationContext = context.applicationContext

        // The campaign id, as a string, identifies the video to BuzzCovi. The last argument gives
        // the library the application context.
        buzzCovi.loadView(context, campaign.id.toString(),
            toBuzzCoviAutoPlay(AutoplayType.valueOf(creativeVideo.autoplay)),
            object: BuzzCovi.BuzzCoviViewLoadListener {
                override fun onLoaded(videoView: View,
                                      videoController: BuzzCoviVideoController
                ) {
                    // Clearing first keeps a single player view when loadVideoView runs again for
                    // another campaign.
                    removeAllViews()
                    addView(videoView, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT))
                    // A participated campaign restores its stored playback state instead of
                    // starting fresh.
                    if (campaign.isParticipated) {
                        videoController.applyPersistentVideoStatus()
                    }
                    // Assigned last, so touch, visibility and click handling reach the controller
                    // only once its view is attached.
                    this@VideoSdkCoviMediaViewComponent.videoController = videoController
                }

                override fun onError(videoAdError: BuzzCoviVideoViewError
                ) {
                    // A load failure is only logged. The controller stays null and the view stays
                    // empty.
                    BuzzLog.e(TAG, "Error is occurred while preparing video player: ${videoAdError.message}")
                }
            },object: BuzzCoviVideoAdEventListener {
                override fun onVideoStarted(wasVideoEnded: Boolean) {
                    // Starting again after an ended video skips the click request, so a replay
                    // does not fetch a second reward info.
                    if (!wasVideoEnded) {
                        requestClickAndFetchRewardInfo(campaign)
                    }

                    videoEventListener.onVideoStarted()
                }

                override fun onVideoEnded() {
                    this@VideoSdkCoviMediaViewComponent.videoEndedSubscription?.let {
                        this@VideoSdkCoviMediaViewComponent.disposables.remove(it)
                    }
                    // takeUntil passes RewardCompleted and then completes. If the status is
                    // already RewardCompleted, no request is made. If it is Init, a click request
                    // runs, and its RewardInfoReceived comes back through this same subscription
                    // to trigger the postback.
                    val subscription = this@VideoSdkCoviMediaViewComponent.rewardStatusSubject
                        .takeUntil(Predicate { isRewardCompleted(it) })
                        .subscribe(
                            { videoRewardStatus ->
                                when (videoRewardStatus) {
                                    is RewardInfoReceived -> {
                                        // The new info fetched for an invalid one arrives through
                                        // this same subscription and is checked again.
                                        if (videoRewardStatus.rewardInfo.isValid) {
                                            requestRewardPostback(
                                                campaign,
                                                videoRewardStatus.rewardInfo
                                            )
                                        } else {
                                            BuzzLog.e(TAG, "The VideoRewardInfo is invalid. Try to request click to get new one.")
                                            requestClickAndFetchRewardInfo(campaign)
                                        }
                                    }
                                    is RewardStatusInit -> {
                                        BuzzLog.d(TAG, "Video is ended but VideoRewardInfo is not found. Try to request click to get it.")
                                        requestClickAndFetchRewardInfo(campaign)
                                    }
                                }
                            },
                            { throwable ->
                                BuzzLog.e(TAG, "videoRewardInfoSubject - onError", throwable)
                            }
                        )
                    this@VideoSdkCoviMediaViewComponent.disposables.add(subscription)
                    // Stored so the next onVideoEnded can remove this subscription before creating
                    // its own.
                    this@VideoSdkCoviMediaViewComponent.videoEndedSubscription = subscription
                    videoEventListener.onVideoEnded()
                }

                override fun onResume() {
                    videoEventListener.onResume()
                }

                override fun onPause() {
                    videoEventListener.onPause()
                }

                override fun onReplay() {
                    videoEventListener.onReplay()
                }

                override fun onLanding() {
                    videoEventListener.onLanding()
                }

                override fun onError() {
                    // Every player error is reported with the same status and message.
                    videoEventListener.onError(VideoErrorStatus.PLAY_ERROR_UNKNOWN, "Error occurred while playing video")
                }
            }, applicationContext
            )
    }

    private fun requestClickAndFetchRewardInfo(campaign: NativeCampaign) {
        BuzzLog.d(TAG, "requestClickAndFetchVideoRewardInfo()")

        // Requests run only for a NativeAd that has not participated yet. Any other NativeCampaign
        // is logged and ignored.
        if (campaign is NativeAd) {
            if (campaign.isParticipated)  {
                BuzzLog.d(
                    TAG,
                    "Already participated. The request to Click API is aborted."
                )
                return
            }
        } else {
            BuzzLog.e(TAG, "Invalid Campaign: NativeCampaign must be a NativeAd")
            return
        }

        val subscription = requestClickAndFetchVideoSdkItemUseCase.execute(
            campaign,
            creativeVideo
        )
            .subscribe({
                // onSuccess()
                BuzzLog.d(
                    TAG,
                    "requestClickAndFetchVideoRewardInfo() - onSuccess(VideoRewardInfo)"
                )

                // Feeds the video-end subscription. If the video has not ended yet, the info
                // simply waits in the subject until it does.
                rewardStatusSubject.onNext(RewardInfoReceived(it))
            }, {
                // onError()
                BuzzLog.e(TAG, "requestClickAndFetchVideoRewardInfo() - onError", it)
                // ALREADY_PARTICIPATED becomes AlreadyParticipated. Every other failure is classed
                // by whether the device is connected at that moment.
                val error = if (it is VideoClickError &&
                    (it).errorType == VideoClickError.ErrorType.ALREADY_PARTICIPATED) {
                    VideoError.AlreadyParticipated
                } else {
                    if (NetworkStatus(context).isConnected) {
                        VideoError.NetworkErrorOnConnected(NetworkType.RequestClickAndFetchVideoItem, it)
                    } else {
                        VideoError.NetworkDisconnected(NetworkType.RequestClickAndFetchVideoItem)
                    }
                }

                // The mapped status varies by error, but the message text is the same in every
                // case.
                videoEventListener.onError(
                    videoErrorStatus = VideoErrorMapper.transform(error),
                    errorMessage = "Error occurred while playing video"
                )
            })
        disposables.add(subscription)
    }

    /**
     * Called only from the video-end subscription after rewardInfo.isValid passed. postbackUrl and
     * sessionId are then expected to be non-null, because the !! below throws on null.
     */
    private fun requestRewardPostback(campaign: NativeCampaign, videoRewardInfo: VideoSdkCoviRewardInfo) {
        BuzzLog.d(TAG, "requestRewardPostback()")

        if (campaign is NativeAd) {
            if (campaign.isParticipated)  {
                BuzzLog.d(
                    TAG,
                    "Already participated. The request to Reward API is aborted."
                )
                return
            } else if (campaign.reward <= 0) {
                BuzzLog.d(
                    TAG,
                    "Reward must be bigger than 0: but ${campaign.reward}. The request to Reward API is aborted."
                )
                return
            }
        } else {
            BuzzLog.e(TAG, "Invalid Campaign: NativeCampaign must be a NativeAd")
            return
        }

        val subscription = requestRewardPostbackUseCase.requestRewardPostback(
            postbackUrl = videoRewardInfo.postbackUrl!!,
            sessionId = videoRewardInfo.sessionId!!
        ).subscribe({
            // onSuccess()
            BuzzLog.d(TAG, "requestRewardPostback() - onSuccess()")
            // Emitting RewardCompleted ends the video-end subscription through its takeUntil
            // predicate.
            rewardStatusSubject.onNext(RewardCompleted)
            rewardEventListener?.onSuccess()
        }, {
            // onError()
            BuzzLog.e(TAG, "requestRewardPostback() - onError()" , it)
            // A RewardError is translated by RewardResult. Any other throwable is reported as
            // UNKNOWN_ERROR. The status is not changed, so a later video end retries with the same
            // info.
            if (it is RewardError) {
                rewardEventListener?.onFailure(
                    RewardResult.getNativeAdRewardResultFromException(it)
                )
            } else {
                rewardEventListener?.onFailure(RewardResult.UNKNOWN_ERROR)
            }
        })
        disposables.add(subscription)

        // Reached only when every guard above passes, right after the postback is subscribed.
        rewardEventListener?.onRequested()
    }

    /**
     * Reward state carried by rewardStatusSubject. Only RewardInfoReceived holds data.
     */
    private interface VideoRewardStatus

    private object RewardStatusInit: VideoRewardStatus

    private class RewardInfoReceived(val rewardInfo: VideoSdkCoviRewardInfo): VideoRewardStatus

    private object RewardCompleted: VideoRewardStatus

    /**
     * RewardCompleted is a singleton object, so the == check matches exactly that status.
     */
    private fun isRewardCompleted(videoRewardStatus: VideoRewardStatus): Boolean =
        videoRewardStatus == RewardCompleted

    companion object {
        private const val TAG = "VideoSdkMediaViewComponent"
    }
}
