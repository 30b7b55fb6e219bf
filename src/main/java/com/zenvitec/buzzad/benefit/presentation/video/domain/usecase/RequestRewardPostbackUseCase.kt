/*
 * Sends a video reward postback as a Completable. An empty URL fails at once; otherwise, on
 * subscription, a request carrying the session id is handed to the video event dispatcher, and its
 * listener completes the Completable or fails it with the RewardError.
 */
package com.zenvitec.buzzad.benefit.presentation.video.domain.usecase

import android.text.TextUtils
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoPostbackRequest
import io.reactivex.Completable
import retrofit2.Response
import java.util.HashMap

class RequestRewardPostbackUseCase(private val videoEventDispatcher: VideoEventDispatcher) {

    fun requestRewardPostback(postbackUrl: String, sessionId: String): Completable {
        return if (TextUtils.isEmpty(postbackUrl)) {
            Completable.error(IllegalStateException("Postback url is empty"))
        } else {
            // Completable.create runs this body on every subscription, so each subscriber sends
            // its own postback.
            Completable.create { emitter ->
                val postbackRequest = VideoPostbackRequest(postbackUrl, buildPostbackParams(sessionId))
                videoEventDispatcher.sendPostback(postbackRequest, object : VideoPostbackRequest.Listener {
                    override fun onFailure(error: RewardError) {
                        emitter.tryOnError(error)
                    }

                    override fun onSuccess(response: Response<Void>) {
                        emitter.onComplete()
                    }
                })
            }
        }
    }

    /**
     * The session id is the only parameter sent, under the key session_id.
     */
    private fun buildPostbackParams(sessionId: String): Map<String, String> {
        val params = HashMap<String, String>()
        params["session_id"] = sessionId
        return params
    }
}
