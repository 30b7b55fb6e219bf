/*
 * Supplies FetchVideoPlayTimeUseCase. get() pulls a VideoPlayTimeRepositoryImpl from the stored
 * provider and hands it to newInstance, so each call yields a new use case over whatever
 * repository the provider returns.
 */
package com.zenvitec.buzzad.benefit.core.video.domain.usecase;

import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPlayTimeRepositoryImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FetchVideoPlayTimeUseCase_Factory implements Factory<FetchVideoPlayTimeUseCase> {
  private final Provider<VideoPlayTimeRepositoryImpl> repositoryProvider;

  public FetchVideoPlayTimeUseCase_Factory(Provider<VideoPlayTimeRepositoryImpl> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FetchVideoPlayTimeUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static FetchVideoPlayTimeUseCase_Factory create(Provider<VideoPlayTimeRepositoryImpl> repositoryProvider) {
    return new FetchVideoPlayTimeUseCase_Factory(repositoryProvider);
  }

  /**
   * Static entry point for callers that already hold a repository; the provider path in get() also
   * ends here.
   */
  public static FetchVideoPlayTimeUseCase newInstance(VideoPlayTimeRepositoryImpl repository) {
    return new FetchVideoPlayTimeUseCase(repository);
  }
}
