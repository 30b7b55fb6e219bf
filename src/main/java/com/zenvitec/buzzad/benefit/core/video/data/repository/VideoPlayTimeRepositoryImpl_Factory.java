/*
 * Dagger Factory that makes a new VideoPlayTimeRepositoryImpl from its remote data source each
 * time get() is called. create builds the factory from a Provider, and newInstance builds the
 * repository directly; get() asks the Provider for the data source, then uses newInstance.
 */
package com.zenvitec.buzzad.benefit.core.video.data.repository;

import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPlayTimeDataSourceRetrofit;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VideoPlayTimeRepositoryImpl_Factory implements Factory<VideoPlayTimeRepositoryImpl> {
  private final Provider<VideoPlayTimeDataSourceRetrofit> remoteProvider;

  public VideoPlayTimeRepositoryImpl_Factory(Provider<VideoPlayTimeDataSourceRetrofit> remoteProvider) {
    this.remoteProvider = remoteProvider;
  }

  @Override
  public VideoPlayTimeRepositoryImpl get() {
    return newInstance(remoteProvider.get());
  }

  public static VideoPlayTimeRepositoryImpl_Factory create(Provider<VideoPlayTimeDataSourceRetrofit> remoteProvider) {
    return new VideoPlayTimeRepositoryImpl_Factory(remoteProvider);
  }

  public static VideoPlayTimeRepositoryImpl newInstance(VideoPlayTimeDataSourceRetrofit remote) {
    return new VideoPlayTimeRepositoryImpl(remote);
  }
}
