/*
 * Dagger Factory for VideoEventDispatcher: it holds one Provider per constructor argument and asks
 * each for a value every time get() runs. So each get() makes a new dispatcher, and whether the
 * use cases inside are shared depends only on what the Providers return.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestEventUrlUseCase;
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardErrorFactory;
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.FetchVideoPlayTimeUseCase;
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.FetchVideoUseCase;
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.SendPostbackUseCase;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VideoEventDispatcher_Factory implements Factory<VideoEventDispatcher> {
  /**
   * Providers are stored instead of values, so nothing is resolved until get().
   */
  private final Provider<FetchVideoUseCase> fetchVideoUseCaseProvider;

  private final Provider<FetchVideoPlayTimeUseCase> fetchVideoPlayTimeUseCaseProvider;

  private final Provider<SendPostbackUseCase> sendPostbackUseCaseProvider;

  private final Provider<RequestEventUrlUseCase> requestEventUrlUseCaseProvider;

  private final Provider<RewardErrorFactory> rewardErrorFactoryProvider;

  /**
   * Parameter order follows VideoEventDispatcher's constructor and must change with it.
   */
  public VideoEventDispatcher_Factory(Provider<FetchVideoUseCase> fetchVideoUseCaseProvider, Provider<FetchVideoPlayTimeUseCase> fetchVideoPlayTimeUseCaseProvider, Provider<SendPostbackUseCase> sendPostbackUseCaseProvider, Provider<RequestEventUrlUseCase> requestEventUrlUseCaseProvider, Provider<RewardErrorFactory> rewardErrorFactoryProvider) {
    this.fetchVideoUseCaseProvider = fetchVideoUseCaseProvider;
    this.fetchVideoPlayTimeUseCaseProvider = fetchVideoPlayTimeUseCaseProvider;
    this.sendPostbackUseCaseProvider = sendPostbackUseCaseProvider;
    this.requestEventUrlUseCaseProvider = requestEventUrlUseCaseProvider;
    this.rewardErrorFactoryProvider = rewardErrorFactoryProvider;
  }

  @Override
  public VideoEventDispatcher get() {
    // Calls each provider once per get(), in constructor order, then builds through newInstance.
    return newInstance(fetchVideoUseCaseProvider.get(), fetchVideoPlayTimeUseCaseProvider.get(), sendPostbackUseCaseProvider.get(), requestEventUrlUseCaseProvider.get(), rewardErrorFactoryProvider.get());
  }

  public static VideoEventDispatcher_Factory create(Provider<FetchVideoUseCase> fetchVideoUseCaseProvider, Provider<FetchVideoPlayTimeUseCase> fetchVideoPlayTimeUseCaseProvider, Provider<SendPostbackUseCase> sendPostbackUseCaseProvider, Provider<RequestEventUrlUseCase> requestEventUrlUseCaseProvider, Provider<RewardErrorFactory> rewardErrorFactoryProvider) {
    // Same as the constructor, as a static entry point for building the factory from Providers.
    return new VideoEventDispatcher_Factory(fetchVideoUseCaseProvider, fetchVideoPlayTimeUseCaseProvider, sendPostbackUseCaseProvider, requestEventUrlUseCaseProvider, rewardErrorFactoryProvider);
  }

  public static VideoEventDispatcher newInstance(FetchVideoUseCase fetchVideoUseCase, FetchVideoPlayTimeUseCase fetchVideoPlayTimeUseCase, SendPostbackUseCase sendPostbackUseCase, RequestEventUrlUseCase requestEventUrlUseCase, RewardErrorFactory rewardErrorFactory) {
    // Builds a dispatcher straight from values without Providers; get() also goes through here, so
    // both paths construct it the same way.
    return new VideoEventDispatcher(fetchVideoUseCase, fetchVideoPlayTimeUseCase, sendPostbackUseCase, requestEventUrlUseCase, rewardErrorFactory);
  }
}
