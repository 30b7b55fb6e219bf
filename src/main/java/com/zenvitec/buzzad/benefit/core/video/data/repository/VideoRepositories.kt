/*
 * Repositories that each hold one remote data source and pass every call straight through,
 * returning that data source's Single unchanged. The use cases call these, and the data sources in
 * turn call VideoEventServiceApi.
 */
package com.zenvitec.buzzad.benefit.core.video.data.repository

import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPlayTimeDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPostbackDataSourceRetrofit

class VideoRepositoryImpl(private val remote: VideoDataSourceRetrofit) {
    /**
     * The two fetchVideo overloads are chosen by argument type: a Map goes to this one, a String
     * to the click-URL one below.
     */
    fun fetchVideo(params: Map<String, Any?>) = remote.fetchVideo(params)

    fun fetchVideo(clickUrl: String) = remote.fetchVideo(clickUrl)
}

class VideoPlayTimeRepositoryImpl(private val remote: VideoPlayTimeDataSourceRetrofit) {
    fun fetchPlayTime(url: String) = remote.fetchPlayTime(url)
}

class VideoPostbackRepositoryImpl(private val remote: VideoPostbackDataSourceRetrofit) {
    fun sendPostback(url: String, params: Map<String, Any?>) = remote.sendPostback(url, params)
}
