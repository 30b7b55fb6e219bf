/*
 * Supplies BaseRewardServiceApi by passing the OkHttpClient from its provider to the module's
 * provideBaseRewardHttpClient and null-checking the result. get() does this on every call, and the
 * static method serves callers that already hold a client.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class BuzzAdBenefitBaseModule_ProvideBaseRewardHttpClientFactory implements Factory<BaseRewardServiceApi> {
  private final Provider<OkHttpClient> httpClientProvider;

  public BuzzAdBenefitBaseModule_ProvideBaseRewardHttpClientFactory(Provider<OkHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public BaseRewardServiceApi get() {
    return provideBaseRewardHttpClient(httpClientProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideBaseRewardHttpClientFactory create(Provider<OkHttpClient> httpClientProvider) {
    return new BuzzAdBenefitBaseModule_ProvideBaseRewardHttpClientFactory(httpClientProvider);
  }

  public static BaseRewardServiceApi provideBaseRewardHttpClient(OkHttpClient httpClient) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never enters the graph. The module is a Kotlin object, reached from Java through
    // INSTANCE.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideBaseRewardHttpClient(httpClient));
  }
}
