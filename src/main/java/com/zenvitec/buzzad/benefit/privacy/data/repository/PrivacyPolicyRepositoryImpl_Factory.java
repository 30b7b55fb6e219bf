/*
 * Dagger factory for PrivacyPolicyRepositoryImpl, built from providers of the preferences-backed
 * data source and the remote config service, both pulled again on every get.
 */
package com.zenvitec.buzzad.benefit.privacy.data.repository;

import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyLocalDataSource;
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PrivacyPolicyRepositoryImpl_Factory implements Factory<PrivacyPolicyRepositoryImpl> {
  private final Provider<PrivacyPolicyLocalDataSource> localDataSourceProvider;

  private final Provider<BuzzAdBenefitRemoteConfigService> remoteConfigServiceProvider;

  public PrivacyPolicyRepositoryImpl_Factory(Provider<PrivacyPolicyLocalDataSource> localDataSourceProvider, Provider<BuzzAdBenefitRemoteConfigService> remoteConfigServiceProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteConfigServiceProvider = remoteConfigServiceProvider;
  }

  @Override
  public PrivacyPolicyRepositoryImpl get() {
    // Each get makes a new repository; separate instances still agree on consent and UI state when
    // their data sources share one SharedPreferences.
    return newInstance(localDataSourceProvider.get(), remoteConfigServiceProvider.get());
  }

  public static PrivacyPolicyRepositoryImpl_Factory create(Provider<PrivacyPolicyLocalDataSource> localDataSourceProvider, Provider<BuzzAdBenefitRemoteConfigService> remoteConfigServiceProvider) {
    // create only stores the providers; nothing is built until get.
    return new PrivacyPolicyRepositoryImpl_Factory(localDataSourceProvider, remoteConfigServiceProvider);
  }

  public static PrivacyPolicyRepositoryImpl newInstance(PrivacyPolicyLocalDataSource localDataSource, BuzzAdBenefitRemoteConfigService remoteConfigService) {
    // newInstance lets code holding ready dependencies skip the providers.
    return new PrivacyPolicyRepositoryImpl(localDataSource, remoteConfigService);
  }
}
