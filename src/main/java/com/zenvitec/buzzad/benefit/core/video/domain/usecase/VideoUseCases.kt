/*
 * Use cases that callers invoke like functions through operator invoke. Each forwards to one
 * repository, which forwards to a data source, so the Single returned here is the HTTP Single
 * built in VideoEventServiceApi and is still unsent until subscribed.
 */
package com.zenvitec.buzzad.benefit.core.video.domain.usecase

import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPlayTimeRepositoryImpl
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPostbackRepositoryImpl
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoRepositoryImpl

class FetchVideoUseCase(private val repository: VideoRepositoryImpl) {
    /**
     * useCase(map) and useCase(url) reach different requests: the map is sent to the videos path,
     * while the String is fetched as a full click URL.
     */
    operator fun invoke(params: Map<String, Any?>) = repository.fetchVideo(params)

    operator fun invoke(clickUrl: String) = repository.fetchVideo(clickUrl)
}

class FetchVideoPlayTimeUseCase(private val repository: VideoPlayTimeRepositoryImpl) {
    operator fun invoke(url: String) = repository.fetchPlayTime(url)
}

class SendPostbackUseCase(private val repository: VideoPostbackRepositoryImpl) {
    operator fun invoke(url: String, params: Map<String, Any?>) = repository.sendPostback(url, params)
}
