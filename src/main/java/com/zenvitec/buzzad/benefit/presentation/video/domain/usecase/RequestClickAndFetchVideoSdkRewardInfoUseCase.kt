/*
 * Turns a native ad's video click into reward info for the video SDK. It builds a click URL from
 * the creative's raw URL, the ad's extra JSON and payload, the session's user profile and the app
 * package name. The cached info for the campaign is tried first. When that info is absent, invalid
 * or fails to load, it is fetched through the video event dispatcher, checked, stored in the cache
 * and emitted. Invalid cached or remote info is also sent as a debug tracking event, with the
 * click URL added.
 */
package com.zenvitec.buzzad.benefit.presentation.video.domain.usecase

import android.content.Context
import android.text.TextUtils
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.CreativeVideoSdkCovi
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoClickError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRewardInfo
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoSdkCoviRewardInfo
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoType
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.CachedVideoRewardInfoNotExistException
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.InvalidCachedVideoRewardInfoException
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.InvalidRemoteVideoRewardInfoException
import com.zenvitec.buzzad.benefit.presentation.video.domain.repository.VideoRewardInfoLocalRepository
import com.zenvitec.lib.BuzzLog
import org.json.JSONObject
import io.reactivex.Single

class RequestClickAndFetchVideoSdkRewardInfoUseCase(
    private val context: Context,
    private val videoEventDispatcher: VideoEventDispatcher,
    private val buzzAdSessionRepository: BuzzAdSessionRepository,
    private val videoRewardInfoLocalRepository: VideoRewardInfoLocalRepository<VideoSdkCoviRewardInfo>) {

    companion object {
        private const val TAG = "RequestClickOfVideoUseCase"
    }

    /**
     * Single.defer postpones all building until subscription, so a JSONObject parse failure in
     * buildExtraJson reaches the subscriber as onError instead of being thrown to the caller. Each
     * subscription also reads the session profile and the cache again.
     */
    fun execute(nativeAd: NativeAd, creativeVideoSdk: CreativeVideoSdkCovi): Single<VideoSdkCoviRewardInfo> {
        return Single.defer<VideoSdkCoviRewardInfo> { fetchRewardInfo(getCampaignId(nativeAd),
            getClickUrl(creativeVideoSdk),
            buildExtraJson(nativeAd),
            getPayload(nativeAd)
        ) }
    }

    private fun getCampaignId(nativeAd: NativeAd): Long {
        return nativeAd.id
    }

    private fun getClickUrl(creativeVideoSdk: CreativeVideoSdkCovi): String {
        return creativeVideoSdk.clickUrl.orEmpty()
    }

    private fun getPayload(ad: NativeAd): String {
        return ad.ad.payload.orEmpty()
    }

    private fun buildExtraJson(ad: NativeAd): String {
        // extra must hold a JSON object. A null or empty extra makes JSONObject throw here,
        // which execute delivers as an error of the Single.
        return JSONObject(ad.ad.extra.orEmpty()).toString()
    }

    private fun buildClickUrl(rawClickUrl: String,
                              extraJsonString: String,
                              payload: String): String {
        // With no user profile, the unit device token is passed as null and the device id as 0.
        val userProfile = buzzAdSessionRepository.userProfile
        val unitDeviceToken = userProfile?.userId
        val userDeviceId = userProfile?.userDeviceId ?: 0

        return ClickUrlBuilder(rawClickUrl)
            .campaignExtra(extraJsonString)
            .campaignPayload(payload)
            .packageName(context.packageName)
            .unitDeviceToken(unitDeviceToken)
            .deviceId(userDeviceId)
            .build()
    }

    private fun fetchRewardInfo(campaignId: Long,
                                rawClickUrl: String,
                                extraJsonString: String,
                                payload: String): Single<VideoSdkCoviRewardInfo> {
        // A null click URL arrives here as an empty string from getClickUrl, so both cases fail
        // before the cache or the network is touched.
        return if (TextUtils.isEmpty(rawClickUrl)) {
            Single.error<VideoSdkCoviRewardInfo>(IllegalStateException("Raw click url is empty"))
        } else {
            val clickUrl = buildClickUrl(rawClickUrl, extraJsonString, payload)
            // Falls back to the remote fetch when the cached info is missing or invalid
            fetchVideoRewardInfoFromLocal(clickUrl, campaignId)
                .onErrorResumeNext { fetchRemoteRewardInfo(clickUrl, campaignId) }
        }
    }

    private fun fetchVideoRewardInfoFromLocal(clickUrl: String, campaignId: Long): Single<VideoSdkCoviRewardInfo> {
        // The Long campaign id is narrowed with toInt, which keeps only its low 32 bits;
        // fetchRemoteRewardInfo saves with the same conversion, so load and save use matching
        // keys.
        return videoRewardInfoLocalRepository.load(campaignId.toInt())
            .doOnSuccess { videoRewardInfo ->
                if (videoRewardInfo.isValid) {
                    BuzzLog.d(TAG, "The cached VideoRewardInfo is used")
                } else {
                    throw InvalidCachedVideoRewardInfoException(videoRewardInfo)
                }
            }
            .doOnError { e ->
                when(e){
                    is CachedVideoRewardInfoNotExistException -> {
                        BuzzLog.d(TAG, "VideoRewardInfo is not found in local.")
                    }
                    else -> {
                        BuzzLog.e(TAG, "An error occurred while fetching VideoRewardInfo from local.", e)
                        if(e is InvalidCachedVideoRewardInfoException){
                            BenefitBI.trackEvent(
                                "",
                                "debug",
                                "video_click_cache_err",
                                e.videoRewardInfo.toMap().toMutableMap().apply{
                                    put("click_url", clickUrl)
                                }
                            )
                        }
                    }
                }
            }
    }

    private fun fetchRemoteRewardInfo(clickUrl: String, campaignId: Long): Single<VideoSdkCoviRewardInfo> {
        // Wrapping the request in a Single lets flatMap chain the dispatcher call; the request is
        // always typed SDK_COVI.
        return Single.create<VideoRequest> { emitter ->
            emitter.onSuccess(VideoRequest(clickUrl, VideoType.SDK_COVI))
        }
            .flatMap(this::fetchVideoRewardInfoFromRemote)
            .map { videoRewardInfo ->
                if (videoRewardInfo is VideoSdkCoviRewardInfo && videoRewardInfo.isValid) {
                    videoRewardInfo
                } else {
                    throw InvalidRemoteVideoRewardInfoException(videoRewardInfo)
                }
            }
            .flatMap { videoRewardInfo ->
                videoRewardInfoLocalRepository.save(campaignId.toInt(), videoRewardInfo)
                    .andThen(Single.just(videoRewardInfo))
            }
            .doOnError { e ->
                BuzzLog.e(TAG, "An error occurred while fetching VideoRewardInfo from remote.", e)
                if(e is InvalidRemoteVideoRewardInfoException){
                    BenefitBI.trackEvent(
                        "",
                        "debug",
                        "video_click_net_err",
                        e.videoRewardInfo.toMap().toMutableMap().apply {
                            put("click_url", clickUrl)
                        }
                    )
                }
            }
    }

    private fun fetchVideoRewardInfoFromRemote(request: VideoRequest): Single<VideoRewardInfo> {
        // Bridges the dispatcher's callback to a Single; tryOnError drops an error that arrives
        // after the subscriber has disposed instead of routing it to the global RxJava error
        // handler, and a late onSuccess is likewise ignored.
        return Single.create { emitter ->
            videoEventDispatcher.fetchVideo(request, object : VideoRequest.Listener {
                override fun onFailure(videoClickError: VideoClickError) {
                    emitter.tryOnError(videoClickError)
                }

                override fun onSuccess(videoRewardInfo: VideoRewardInfo) {
                    emitter.onSuccess(videoRewardInfo)
                }
            })
        }
    }
}
