/*
 * Supplies SendPostbackUseCase. get() resolves a VideoPostbackRepositoryImpl from the stored
 * provider and constructs the use case through newInstance, while create and the constructor only
 * keep the provider.
 */
package com.zenvitec.buzzad.benefit.core.video.domain.usecase;

import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPostbackRepositoryImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SendPostbackUseCase_Factory implements Factory<SendPostbackUseCase> {
  private final Provider<VideoPostbackRepositoryImpl> repositoryProvider;

  public SendPostbackUseCase_Factory(Provider<VideoPostbackRepositoryImpl> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SendPostbackUseCase get() {
    // A new use case is built each time get() runs, around whatever repository the provider gives
    // at that moment.
    return newInstance(repositoryProvider.get());
  }

  public static SendPostbackUseCase_Factory create(Provider<VideoPostbackRepositoryImpl> repositoryProvider) {
    return new SendPostbackUseCase_Factory(repositoryProvider);
  }

  public static SendPostbackUseCase newInstance(VideoPostbackRepositoryImpl repository) {
    return new SendPostbackUseCase(repository);
  }
}
