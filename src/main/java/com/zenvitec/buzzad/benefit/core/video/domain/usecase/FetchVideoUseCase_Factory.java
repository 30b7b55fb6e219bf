/*
 * Supplies FetchVideoUseCase by asking the stored provider for a VideoRepositoryImpl on every
 * get() and wrapping it in a new use case.
 */
package com.zenvitec.buzzad.benefit.core.video.domain.usecase;

import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoRepositoryImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FetchVideoUseCase_Factory implements Factory<FetchVideoUseCase> {
  private final Provider<VideoRepositoryImpl> repositoryProvider;

  public FetchVideoUseCase_Factory(Provider<VideoRepositoryImpl> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FetchVideoUseCase get() {
    // The lookup happens per call, not at construction, so the repository need not exist when the
    // factory is made.
    return newInstance(repositoryProvider.get());
  }

  public static FetchVideoUseCase_Factory create(Provider<VideoRepositoryImpl> repositoryProvider) {
    return new FetchVideoUseCase_Factory(repositoryProvider);
  }

  public static FetchVideoUseCase newInstance(VideoRepositoryImpl repository) {
    return new FetchVideoUseCase(repository);
  }
}
