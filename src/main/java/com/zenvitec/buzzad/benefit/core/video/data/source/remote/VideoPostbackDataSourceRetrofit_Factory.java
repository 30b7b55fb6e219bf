/*
 * Supplies VideoPostbackDataSourceRetrofit, the data source whose postbacks reduce to true. get()
 * pulls a VideoEventServiceApi from its provider and constructs a new data source through
 * newInstance on every call.
 */
package com.zenvitec.buzzad.benefit.core.video.data.source.remote;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class VideoPostbackDataSourceRetrofit_Factory implements Factory<VideoPostbackDataSourceRetrofit> {
  private final Provider<VideoEventServiceApi> apiProvider;

  public VideoPostbackDataSourceRetrofit_Factory(Provider<VideoEventServiceApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public VideoPostbackDataSourceRetrofit get() {
    // The API is resolved lazily here, so the provider does its work only when a data source is
    // actually requested.
    return newInstance(apiProvider.get());
  }

  public static VideoPostbackDataSourceRetrofit_Factory create(Provider<VideoEventServiceApi> apiProvider) {
    return new VideoPostbackDataSourceRetrofit_Factory(apiProvider);
  }

  public static VideoPostbackDataSourceRetrofit newInstance(VideoEventServiceApi api) {
    return new VideoPostbackDataSourceRetrofit(api);
  }
}
