/*
 * Supplies ExternalProfileServiceApi. Each get() resolves the OkHttpClient and lets the module
 * wrap it, so the profile API shares its client with the other service APIs the module builds.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.network.ExternalProfileServiceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class BuzzAdBenefitBaseModule_ProvideExternalProfileHttpClientFactory implements Factory<ExternalProfileServiceApi> {
  private final Provider<OkHttpClient> httpClientProvider;

  public BuzzAdBenefitBaseModule_ProvideExternalProfileHttpClientFactory(Provider<OkHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public ExternalProfileServiceApi get() {
    return provideExternalProfileHttpClient(httpClientProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideExternalProfileHttpClientFactory create(Provider<OkHttpClient> httpClientProvider) {
    return new BuzzAdBenefitBaseModule_ProvideExternalProfileHttpClientFactory(httpClientProvider);
  }

  public static ExternalProfileServiceApi provideExternalProfileHttpClient(OkHttpClient httpClient) {
    // Throws a NullPointerException if the module returns null; the module is a Kotlin object
    // whose Java handle is INSTANCE.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideExternalProfileHttpClient(httpClient));
  }
}
