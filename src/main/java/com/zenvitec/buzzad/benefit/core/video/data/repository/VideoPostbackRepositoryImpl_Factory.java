/*
 * Builds VideoPostbackRepositoryImpl from a VideoPostbackDataSourceRetrofit held behind a
 * provider. create and the constructor only store that provider. get() resolves it and passes the
 * data source to newInstance, which calls the constructor. Code that already has a data source can
 * call newInstance directly and skip the provider.
 */
package com.zenvitec.buzzad.benefit.core.video.data.repository;

import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPostbackDataSourceRetrofit;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VideoPostbackRepositoryImpl_Factory implements Factory<VideoPostbackRepositoryImpl> {
  private final Provider<VideoPostbackDataSourceRetrofit> remoteProvider;

  public VideoPostbackRepositoryImpl_Factory(Provider<VideoPostbackDataSourceRetrofit> remoteProvider) {
    this.remoteProvider = remoteProvider;
  }

  @Override
  public VideoPostbackRepositoryImpl get() {
    // The provider is asked only here, on each get() and never in the constructor, and every call
    // builds a new repository.
    return newInstance(remoteProvider.get());
  }

  public static VideoPostbackRepositoryImpl_Factory create(Provider<VideoPostbackDataSourceRetrofit> remoteProvider) {
    return new VideoPostbackRepositoryImpl_Factory(remoteProvider);
  }

  public static VideoPostbackRepositoryImpl newInstance(VideoPostbackDataSourceRetrofit remote) {
    return new VideoPostbackRepositoryImpl(remote);
  }
}
