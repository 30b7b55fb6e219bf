/*
 * Supplies VideoRepositoryImpl to the graph: get() fetches a VideoDataSourceRetrofit from the held
 * provider and passes it to newInstance, which calls the constructor.
 */
package com.zenvitec.buzzad.benefit.core.video.data.repository;

import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoDataSourceRetrofit;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VideoRepositoryImpl_Factory implements Factory<VideoRepositoryImpl> {
  private final Provider<VideoDataSourceRetrofit> remoteProvider;

  public VideoRepositoryImpl_Factory(Provider<VideoDataSourceRetrofit> remoteProvider) {
    this.remoteProvider = remoteProvider;
  }

  @Override
  public VideoRepositoryImpl get() {
    return newInstance(remoteProvider.get());
  }

  public static VideoRepositoryImpl_Factory create(Provider<VideoDataSourceRetrofit> remoteProvider) {
    return new VideoRepositoryImpl_Factory(remoteProvider);
  }

  /**
   * Static, so a caller that already has the data source can build the repository without any
   * provider.
   */
  public static VideoRepositoryImpl newInstance(VideoDataSourceRetrofit remote) {
    return new VideoRepositoryImpl(remote);
  }
}
