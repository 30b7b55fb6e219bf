/*
 * Builds RewardDataSourceRetrofit for Dagger from three providers: the event api, the reward param
 * builder and the app id string.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source.remote;

import com.zenvitec.buzzad.benefit.core.ad.PostRewardParamBuilder;
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RewardDataSourceRetrofit_Factory implements Factory<RewardDataSourceRetrofit> {
  private final Provider<CampaignEventServiceApi> apiProvider;

  private final Provider<PostRewardParamBuilder> paramBuilderProvider;

  /**
   * A bare String provider; which string it yields depends entirely on how the graph binds String
   * here.
   */
  private final Provider<String> appIdProvider;

  public RewardDataSourceRetrofit_Factory(Provider<CampaignEventServiceApi> apiProvider, Provider<PostRewardParamBuilder> paramBuilderProvider, Provider<String> appIdProvider) {
    this.apiProvider = apiProvider;
    this.paramBuilderProvider = paramBuilderProvider;
    this.appIdProvider = appIdProvider;
  }

  @Override
  public RewardDataSourceRetrofit get() {
    // Calls each provider once per get(), so every call yields a new data source with whatever the
    // providers return at that moment.
    return newInstance(apiProvider.get(), paramBuilderProvider.get(), appIdProvider.get());
  }

  /**
   * Only wraps the providers; none of them is called until get().
   */
  public static RewardDataSourceRetrofit_Factory create(Provider<CampaignEventServiceApi> apiProvider, Provider<PostRewardParamBuilder> paramBuilderProvider, Provider<String> appIdProvider) {
    return new RewardDataSourceRetrofit_Factory(apiProvider, paramBuilderProvider, appIdProvider);
  }

  /**
   * The argument order must match the constructor: api, param builder, then app id.
   */
  public static RewardDataSourceRetrofit newInstance(CampaignEventServiceApi api, PostRewardParamBuilder paramBuilder, String appId) {
    return new RewardDataSourceRetrofit(api, paramBuilder, appId);
  }
}
