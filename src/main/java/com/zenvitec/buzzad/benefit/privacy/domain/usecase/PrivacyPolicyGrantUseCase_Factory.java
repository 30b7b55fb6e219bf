/*
 * Dagger factory for PrivacyPolicyGrantUseCase, which is wired to the concrete
 * PrivacyPolicyRepositoryImpl, not the PrivacyPolicyRepository interface, and to a
 * PrivacyPolicyEventManager; both providers are pulled again on every get.
 */
package com.zenvitec.buzzad.benefit.privacy.domain.usecase;

import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventManager;
import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PrivacyPolicyGrantUseCase_Factory implements Factory<PrivacyPolicyGrantUseCase> {
  private final Provider<PrivacyPolicyRepositoryImpl> privacyPolicyRepositoryProvider;

  private final Provider<PrivacyPolicyEventManager> privacyPolicyEventManagerProvider;

  public PrivacyPolicyGrantUseCase_Factory(Provider<PrivacyPolicyRepositoryImpl> privacyPolicyRepositoryProvider, Provider<PrivacyPolicyEventManager> privacyPolicyEventManagerProvider) {
    this.privacyPolicyRepositoryProvider = privacyPolicyRepositoryProvider;
    this.privacyPolicyEventManagerProvider = privacyPolicyEventManagerProvider;
  }

  @Override
  public PrivacyPolicyGrantUseCase get() {
    // Listeners hear a consent change only through the event manager that sends it; since
    // PrivacyPolicyEventManager_Factory builds a new manager per get, sharing one between
    // registrations and sends rests on the graph's scoping.
    return newInstance(privacyPolicyRepositoryProvider.get(), privacyPolicyEventManagerProvider.get());
  }

  public static PrivacyPolicyGrantUseCase_Factory create(Provider<PrivacyPolicyRepositoryImpl> privacyPolicyRepositoryProvider, Provider<PrivacyPolicyEventManager> privacyPolicyEventManagerProvider) {
    // create only stores the providers.
    return new PrivacyPolicyGrantUseCase_Factory(privacyPolicyRepositoryProvider, privacyPolicyEventManagerProvider);
  }

  public static PrivacyPolicyGrantUseCase newInstance(PrivacyPolicyRepositoryImpl privacyPolicyRepository, PrivacyPolicyEventManager privacyPolicyEventManager) {
    return new PrivacyPolicyGrantUseCase(privacyPolicyRepository, privacyPolicyEventManager);
  }
}
