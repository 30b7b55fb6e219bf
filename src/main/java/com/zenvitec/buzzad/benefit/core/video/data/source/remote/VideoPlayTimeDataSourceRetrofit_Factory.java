/*
 * Supplies VideoPlayTimeDataSourceRetrofit. Each get() takes a VideoEventServiceApi from the
 * stored provider and builds a new data source around it, while newInstance lets callers that
 * already have the API build one directly.
 */
package com.zenvitec.buzzad.benefit.core.video.data.source.remote;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class VideoPlayTimeDataSourceRetrofit_Factory implements Factory<VideoPlayTimeDataSourceRetrofit> {
  private final Provider<VideoEventServiceApi> apiProvider;

  public VideoPlayTimeDataSourceRetrofit_Factory(Provider<VideoEventServiceApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public VideoPlayTimeDataSourceRetrofit get() {
    return newInstance(apiProvider.get());
  }

  /**
   * Only wraps the provider; nothing is resolved until get() runs.
   */
  public static VideoPlayTimeDataSourceRetrofit_Factory create(Provider<VideoEventServiceApi> apiProvider) {
    return new VideoPlayTimeDataSourceRetrofit_Factory(apiProvider);
  }

  public static VideoPlayTimeDataSourceRetrofit newInstance(VideoEventServiceApi api) {
    return new VideoPlayTimeDataSourceRetrofit(api);
  }
}
