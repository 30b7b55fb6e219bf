/*
 * Shows an ad creative's image, and for a native ad with a covi video creative also lays a video
 * component over it. onMeasure derives the height from the width unless the parent gives an exact
 * height; setCreative loads the image with Glide or clears it. setNativeAd always reloads the
 * image and drops any earlier video component, then for a video creative builds a new one from the
 * process-wide core's dispatcher and auth manager, wires its interactor, reward listener and
 * click, and only then attaches it and hands it the campaign. Video reward info goes through one
 * in-memory repository shared by every MediaView.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeVideoSdkCovi
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoSdkCoviRewardInfo
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener
import com.zenvitec.buzzad.benefit.presentation.video.VideoSdkCoviMediaViewComponent
import com.zenvitec.buzzad.benefit.presentation.video.data.repository.VideoRewardInfoMemoryRepository
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestClickAndFetchVideoSdkRewardInfoUseCase
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestRewardPostbackUseCase
import com.zenvitec.lib.BuzzLog

/**
 * Shows an ad's main picture across its width, 1.91 times as wide as high unless its height is set.
 * A native ad's covi video plays over the picture.
 */
class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An exact height from the parent or layout is kept as given; the ratio applies only to
        // wrap_content or at-most heights.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // Integer maths rounds down: a width of 1080 px gives 108000 / 191 = 565 px, and an
            // unspecified width of 0 gives a height of 0.
            val height = MeasureSpec.getSize(widthMeasureSpec) * 100 / 191
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
    }

    fun setCreative(creative: Creative) {
        val imageUrl = creative.imageUrl
        if (imageUrl.isNullOrEmpty()) {
            // An empty or null URL leaves the image blank rather than showing whatever was loaded
            // before.
            imageView.setImageDrawable(null)
        } else {
            // Loading with the application context ties the request to the application's lifecycle
            // rather than to one Activity's.
            Glide.with(context.applicationContext).load(imageUrl).into(imageView)
        }
    }

    private var videoComponent: VideoSdkCoviMediaViewComponent? = null

    /**
     * Shows the native ad's creative. A covi video creative plays in a
     * VideoSdkCoviMediaViewComponent: a tap on it is the ad's click and plays the video, and the
     * end of the video asks for the ad's reward.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        val creative = nativeAd.ad.creative
        setCreative(creative)
        // The old component is removed before a new ad is shown, so a non-video ad never sits
        // under an earlier ad's video.
        videoComponent?.let { removeView(it) }
        videoComponent = null
        if (creative is CreativeVideoSdkCovi) {
            val core = BuzzAdBenefitBase.getInstance().core
            val component = VideoSdkCoviMediaViewComponent(
                context,
                creative,
                RequestClickAndFetchVideoSdkRewardInfoUseCase(context, core.videoEventDispatcher, core.authManager, videoRewardInfoRepository),
                RequestRewardPostbackUseCase(core.videoEventDispatcher),
                VideoEventLogger,
            )
            // The interactor, reward listener and click handler are all set before
            // updateNativeCampaign, so the component has them when it is given the campaign.
            component.updateCampaignInteractor(CampaignInteractor(context))
            // The ad's videoRewardEventListener is the path by which the video's reward request
            // and result reach the NativeAd's flags and listeners.
            component.updateRewardEventListener(nativeAd.videoRewardEventListener)
            // Every tap on the component is passed back to it as a click with landing required.
            component.setOnClickListener { component.onClicked(true) }
            addView(component, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            videoComponent = component
            component.updateNativeCampaign(nativeAd)
        }
    }

    /**
     * Only logs the video's events under one tag: errors at error level, the rest at debug.
     */
    private object VideoEventLogger : VideoEventListener {
        private const val TAG = "MediaView"

        override fun onVideoStarted() = BuzzLog.d(TAG, "video started")

        override fun onVideoEnded() = BuzzLog.d(TAG, "video ended")

        override fun onResume() = BuzzLog.d(TAG, "video resumed")

        override fun onPause() = BuzzLog.d(TAG, "video paused")

        override fun onReplay() = BuzzLog.d(TAG, "video replayed")

        override fun onLanding() = BuzzLog.d(TAG, "video landing opened")

        override fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String?) =
            BuzzLog.e(TAG, "video error $videoErrorStatus: $errorMessage")
    }

    /**
     * Being a private companion, the repository is one instance for every MediaView in the
     * process, so reward info for a campaign outlives any single view.
     */
    private companion object {
        /** The reward info of each campaign's video, kept while the process lives. */
        val videoRewardInfoRepository = VideoRewardInfoMemoryRepository<VideoSdkCoviRewardInfo>()
    }
}
