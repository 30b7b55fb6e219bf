/*
 * Dagger factory for PrivacyPolicyManager: it keeps providers for the grant and UI use cases,
 * pulls one of each on every get and passes them, in that order, to the constructor through
 * newInstance.
 */
package com.zenvitec.buzzad.benefit.privacy;

import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase;
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PrivacyPolicyManager_Factory implements Factory<PrivacyPolicyManager> {
  private final Provider<PrivacyPolicyGrantUseCase> privacyPolicyGrantUseCaseProvider;

  private final Provider<PrivacyPolicyUiUseCase> privacyPolicyUiUseCaseProvider;

  public PrivacyPolicyManager_Factory(Provider<PrivacyPolicyGrantUseCase> privacyPolicyGrantUseCaseProvider, Provider<PrivacyPolicyUiUseCase> privacyPolicyUiUseCaseProvider) {
    this.privacyPolicyGrantUseCaseProvider = privacyPolicyGrantUseCaseProvider;
    this.privacyPolicyUiUseCaseProvider = privacyPolicyUiUseCaseProvider;
  }

  @Override
  public PrivacyPolicyManager get() {
    // A new manager per get; whether its use cases are shared with other objects depends on how
    // their bindings are scoped.
    return newInstance(privacyPolicyGrantUseCaseProvider.get(), privacyPolicyUiUseCaseProvider.get());
  }

  public static PrivacyPolicyManager_Factory create(Provider<PrivacyPolicyGrantUseCase> privacyPolicyGrantUseCaseProvider, Provider<PrivacyPolicyUiUseCase> privacyPolicyUiUseCaseProvider) {
    // Unlike the dependency-free factories, create returns a new factory for each pair of
    // providers.
    return new PrivacyPolicyManager_Factory(privacyPolicyGrantUseCaseProvider, privacyPolicyUiUseCaseProvider);
  }

  public static PrivacyPolicyManager newInstance(PrivacyPolicyGrantUseCase privacyPolicyGrantUseCase, PrivacyPolicyUiUseCase privacyPolicyUiUseCase) {
    return new PrivacyPolicyManager(privacyPolicyGrantUseCase, privacyPolicyUiUseCase);
  }
}
