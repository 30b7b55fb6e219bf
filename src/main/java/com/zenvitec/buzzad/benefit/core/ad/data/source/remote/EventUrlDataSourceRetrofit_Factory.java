/*
 * Builds EventUrlDataSourceRetrofit for Dagger from a provider of CampaignEventServiceApi.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source.remote;

import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EventUrlDataSourceRetrofit_Factory implements Factory<EventUrlDataSourceRetrofit> {
  private final Provider<CampaignEventServiceApi> apiProvider;

  public EventUrlDataSourceRetrofit_Factory(Provider<CampaignEventServiceApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public EventUrlDataSourceRetrofit get() {
    // Every get() asks the provider again and constructs a new data source. Nothing is cached
    // here, so any sharing comes only from the provider.
    return newInstance(apiProvider.get());
  }

  public static EventUrlDataSourceRetrofit_Factory create(Provider<CampaignEventServiceApi> apiProvider) {
    return new EventUrlDataSourceRetrofit_Factory(apiProvider);
  }

  /**
   * Static path for callers that already hold the api and need no provider.
   */
  public static EventUrlDataSourceRetrofit newInstance(CampaignEventServiceApi api) {
    return new EventUrlDataSourceRetrofit(api);
  }
}
