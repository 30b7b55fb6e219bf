/*
 * Supplies VideoEventServiceApi, the base of the video data layer. get() resolves the OkHttpClient
 * and the module wraps it, and the video data sources take this API in their constructors.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoEventServiceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class BuzzAdBenefitBaseModule_ProvideVideoEventHttpClientFactory implements Factory<VideoEventServiceApi> {
  private final Provider<OkHttpClient> httpClientProvider;

  public BuzzAdBenefitBaseModule_ProvideVideoEventHttpClientFactory(Provider<OkHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public VideoEventServiceApi get() {
    return provideVideoEventHttpClient(httpClientProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideVideoEventHttpClientFactory create(Provider<OkHttpClient> httpClientProvider) {
    return new BuzzAdBenefitBaseModule_ProvideVideoEventHttpClientFactory(httpClientProvider);
  }

  public static VideoEventServiceApi provideVideoEventHttpClient(OkHttpClient httpClient) {
    // The null check throws a NullPointerException if the module returns null, so the data sources
    // never receive a missing API.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideVideoEventHttpClient(httpClient));
  }
}
