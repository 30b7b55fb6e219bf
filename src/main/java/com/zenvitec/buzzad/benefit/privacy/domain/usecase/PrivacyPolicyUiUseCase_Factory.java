/*
 * Dagger factory for PrivacyPolicyUiUseCase, which needs only the concrete
 * PrivacyPolicyRepositoryImpl; each get builds a new use case from whatever repository the
 * provider yields.
 */
package com.zenvitec.buzzad.benefit.privacy.domain.usecase;

import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PrivacyPolicyUiUseCase_Factory implements Factory<PrivacyPolicyUiUseCase> {
  private final Provider<PrivacyPolicyRepositoryImpl> privacyPolicyRepositoryProvider;

  public PrivacyPolicyUiUseCase_Factory(Provider<PrivacyPolicyRepositoryImpl> privacyPolicyRepositoryProvider) {
    this.privacyPolicyRepositoryProvider = privacyPolicyRepositoryProvider;
  }

  @Override
  public PrivacyPolicyUiUseCase get() {
    // This use case and the grant use case pull their repositories separately; both see the same
    // UI state and consent when those repositories sit on the same SharedPreferences.
    return newInstance(privacyPolicyRepositoryProvider.get());
  }

  public static PrivacyPolicyUiUseCase_Factory create(Provider<PrivacyPolicyRepositoryImpl> privacyPolicyRepositoryProvider) {
    return new PrivacyPolicyUiUseCase_Factory(privacyPolicyRepositoryProvider);
  }

  public static PrivacyPolicyUiUseCase newInstance(PrivacyPolicyRepositoryImpl privacyPolicyRepository) {
    return new PrivacyPolicyUiUseCase(privacyPolicyRepository);
  }
}
