package com.zenvitec.buzzad.benefit.core.video

import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestEventUrlUseCase
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardErrorFactory
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.FetchVideoPlayTimeUseCase
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.FetchVideoUseCase
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.SendPostbackUseCase
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Sends what happens to a video ad to the ad server; the postback's result comes back on the main thread. */
class VideoEventDispatcher(
    private val fetchVideoUseCase: FetchVideoUseCase,
    private val fetchVideoPlayTimeUseCase: FetchVideoPlayTimeUseCase,
    private val sendPostbackUseCase: SendPostbackUseCase,
    private val requestEventUrlUseCase: RequestEventUrlUseCase,
    private val rewardErrorFactory: RewardErrorFactory,
) {
    fun fetchVideo(params: Map<String, Any?>) = fetchVideoUseCase(params)

    fun fetchPlayTime(url: String): Single<Int> = fetchVideoPlayTimeUseCase(url)

    fun requestEventUrl(url: String) {
        requestEventUrlUseCase(url).subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    fun sendPostback(url: String, params: Map<String, Any?>, listener: (RewardResult) -> Unit) {
        sendPostbackUseCase(url, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener(RewardResult.SUCCESS) }, { listener(rewardErrorFactory.create(it)) })
    }
}
