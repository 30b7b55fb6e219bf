/*
 * Connects video ad events to the use cases that call the server. Listener-based calls run on io
 * and answer on the main thread; sendPostback(request) wraps sendPostback(url, params), so
 * postback errors are mapped once by RewardErrorFactory, while click errors go through
 * toVideoClickError.
 */
package com.zenvitec.buzzad.benefit.core.video

import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestEventUrlUseCase
import com.google.gson.Gson
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardErrorFactory
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoClickError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoPostbackRequest
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.FetchVideoPlayTimeUseCase
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.FetchVideoUseCase
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.SendPostbackUseCase
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/** Sends what happens to a video ad to the ad server; the postback's result comes back on the main thread. */
class VideoEventDispatcher(
    private val fetchVideoUseCase: FetchVideoUseCase,
    private val fetchVideoPlayTimeUseCase: FetchVideoPlayTimeUseCase,
    private val sendPostbackUseCase: SendPostbackUseCase,
    private val requestEventUrlUseCase: RequestEventUrlUseCase,
    private val rewardErrorFactory: RewardErrorFactory,
) {
    /**
     * Returned as the use case gives it, with no scheduler set, as is fetchPlayTime; the caller
     * chooses threads.
     */
    fun fetchVideo(params: Map<String, Any?>) = fetchVideoUseCase(params)

    fun fetchPlayTime(url: String): Single<Int> = fetchVideoPlayTimeUseCase(url)

    fun requestEventUrl(url: String) {
        // Fire-and-forget: both handlers are empty, so the caller gets no signal, and the empty
        // error handler keeps a failure from reaching RxJava's global error handler.
        requestEventUrlUseCase(url).subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    fun sendPostback(url: String, params: Map<String, Any?>, listener: (RewardResult) -> Unit) {
        // Any successful reply counts as SUCCESS; every failure becomes a RewardResult from the
        // factory, delivered on the main thread.
        sendPostbackUseCase(url, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener(RewardResult.SUCCESS) }, { listener(rewardErrorFactory.create(it)) })
    }

    /** Requests the video's click URL; its answer is the reward info of the request's video type, on the main thread. */
    fun fetchVideo(request: VideoRequest, listener: VideoRequest.Listener) {
        fetchVideoUseCase(request.clickUrl)
            .map { Gson().fromJson(it.toString(), request.videoType.rewardInfoClass) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener.onSuccess(it) }, { listener.onFailure(toVideoClickError(it)) })
    }

    fun sendPostback(request: VideoPostbackRequest, listener: VideoPostbackRequest.Listener) {
        sendPostback(request.postbackUrl, request.params) { result ->
            if (result == RewardResult.SUCCESS) {
                // No body is passed; the listener learns only that the postback succeeded.
                listener.onSuccess(Response.success(null))
            } else {
                // Only the RewardResult reaches the listener; the second argument is null.
                listener.onFailure(RewardError(result, null))
            }
        }
    }

    private fun toVideoClickError(throwable: Throwable): VideoClickError {
        // Code 409 (conflict) is read as the user having already taken part; code 0, which
        // JsonHttp uses for timeouts and I/O errors, as a network error. Example: a 404
        // ApiException, or any other exception, gives SERVER_ERROR.
        val type = when {
            throwable !is ApiException -> VideoClickError.ErrorType.SERVER_ERROR
            throwable.code == HTTP_CONFLICT -> VideoClickError.ErrorType.ALREADY_PARTICIPATED
            throwable.code == 0 -> VideoClickError.ErrorType.NETWORK_ERROR
            else -> VideoClickError.ErrorType.SERVER_ERROR
        }
        return VideoClickError(type, throwable)
    }

    private companion object {
        const val HTTP_CONFLICT = 409
    }
}
