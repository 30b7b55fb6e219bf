/*
 * Holds the video ad's domain types: the reward info a click yields, the enum tying each video
 * kind to the class of its reward info, and the request, listener and error types that report a
 * click or a postback. A VideoRequest.Listener ends with either a VideoRewardInfo or a
 * VideoClickError. A VideoPostbackRequest.Listener ends with either a Retrofit Response or a
 * RewardError.
 */
package com.zenvitec.buzzad.benefit.core.video.domain.model

import com.google.gson.annotations.SerializedName
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.models.DirectVideoAd
import com.zenvitec.buzzad.benefit.core.models.VastVideoAd
import retrofit2.Response

/** What the ad server gives for a played video: where its reward postback goes, and under which session. */
interface VideoRewardInfo {
    val postbackUrl: String?
    val sessionId: String?
    val isValid: Boolean

    fun toMap(): Map<String, Any?>
}

/** The reward info of a covi video ad; it is valid with both its postback URL and its session. */
class VideoSdkCoviRewardInfo(
    @field:SerializedName("postback_url") override val postbackUrl: String?,
    @field:SerializedName("session_id") override val sessionId: String?,
) : VideoRewardInfo {
    /**
     * Both values must be non-null and non-empty, so a postback URL with a null session is
     * invalid, and so is the reverse.
     */
    override val isValid: Boolean get() = !postbackUrl.isNullOrEmpty() && !sessionId.isNullOrEmpty()

    /**
     * The keys are the Kotlin property names, not the snake_case names Gson reads, and null values
     * stay in the map; with no session, the map still holds sessionId mapped to null.
     */
    override fun toMap(): Map<String, Any?> = mapOf("postbackUrl" to postbackUrl, "sessionId" to sessionId)
}

/** The kinds of video ad, each with the reward info its click answers with. */
enum class VideoType(val rewardInfoClass: Class<out VideoRewardInfo>) {
    /**
     * VAST and DIRECT name ad model classes, which must implement VideoRewardInfo to fit the
     * Class<out VideoRewardInfo> parameter.
     */
    VAST(VastVideoAd::class.java),
    DIRECT(DirectVideoAd::class.java),
    SDK_COVI(VideoSdkCoviRewardInfo::class.java),
}

/** The click of a video ad: its click URL answers with the video's reward info. */
class VideoRequest(val clickUrl: String, val videoType: VideoType) {
    interface Listener {
        fun onSuccess(videoRewardInfo: VideoRewardInfo)

        fun onFailure(videoClickError: VideoClickError)
    }
}

/** A video click the server refused, or that failed on the way. */
class VideoClickError(val errorType: ErrorType, cause: Throwable?) : Exception(errorType.name, cause) {
    /**
     * The enum name doubles as the exception message, so a NETWORK_ERROR failure carries the
     * message NETWORK_ERROR.
     */
    enum class ErrorType {
        ALREADY_PARTICIPATED,
        NETWORK_ERROR,
        SERVER_ERROR,
    }
}

/** The reward postback of a watched video. */
class VideoPostbackRequest(val postbackUrl: String, val params: Map<String, String>) {
    interface Listener {
        /**
         * A Response<Void> carries only status and headers; it has no body to read.
         */
        fun onSuccess(response: Response<Void>)

        fun onFailure(error: RewardError)
    }
}
