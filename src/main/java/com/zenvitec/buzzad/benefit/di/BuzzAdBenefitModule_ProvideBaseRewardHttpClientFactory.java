/*
 * Turns an OkHttpClient into a BaseRewardServiceApi for Dagger: get() resolves the client from its
 * provider and passes it to the module, rejecting a null result.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BuzzAdBenefitModule_ProvideBaseRewardHttpClientFactory implements Factory<BaseRewardServiceApi> {
  private final Provider<OkHttpClient> httpClientProvider;

  public BuzzAdBenefitModule_ProvideBaseRewardHttpClientFactory(Provider<OkHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public BaseRewardServiceApi get() {
    // The client is requested from the provider on every call; this factory keeps no result.
    return provideBaseRewardHttpClient(httpClientProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideBaseRewardHttpClientFactory create(
      Provider<OkHttpClient> httpClientProvider) {
    return new BuzzAdBenefitModule_ProvideBaseRewardHttpClientFactory(httpClientProvider);
  }

  /**
   * A null from the module raises NullPointerException rather than reaching the caller.
   */
  public static BaseRewardServiceApi provideBaseRewardHttpClient(OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.provideBaseRewardHttpClient(httpClient));
  }
}
