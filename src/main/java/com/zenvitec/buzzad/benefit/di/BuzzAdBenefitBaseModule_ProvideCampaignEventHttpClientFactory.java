/*
 * Supplies CampaignEventServiceApi. get() takes the OkHttpClient from its provider and hands it to
 * the module method, which wraps it in a new API object, and the result is then checked for null.
 * The static provider method does the same for callers that already hold a client.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class BuzzAdBenefitBaseModule_ProvideCampaignEventHttpClientFactory implements Factory<CampaignEventServiceApi> {
  private final Provider<OkHttpClient> httpClientProvider;

  public BuzzAdBenefitBaseModule_ProvideCampaignEventHttpClientFactory(Provider<OkHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public CampaignEventServiceApi get() {
    // The client is requested on each call, so the factory can exist before the client is
    // available.
    return provideCampaignEventHttpClient(httpClientProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideCampaignEventHttpClientFactory create(Provider<OkHttpClient> httpClientProvider) {
    return new BuzzAdBenefitBaseModule_ProvideCampaignEventHttpClientFactory(httpClientProvider);
  }

  public static CampaignEventServiceApi provideCampaignEventHttpClient(OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideCampaignEventHttpClient(httpClient));
  }
}
