/*
 * Sets the error tracker, privacy policy manager, external profile use case and remote config
 * service fields of an existing BuzzAdBenefit instance. The providers are held from construction,
 * and injectMembers asks each for a value in that order and assigns it through the static inject
 * methods, which can also be used one at a time. If a provider throws, fields earlier in the order
 * stay assigned and later ones keep their previous values.
 */
package com.zenvitec.buzzad.benefit;

import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService;
import com.zenvitec.lib.errortracker.BuzzErrorTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuzzAdBenefit_MembersInjector implements MembersInjector<BuzzAdBenefit> {
  /**
   * None of these providers is called until injectMembers, so building the injector does not call
   * any of them.
   */
  private final Provider<BuzzErrorTracker> errorTrackerProvider;

  private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

  private final Provider<GetExternalProfileUseCase> getExternalProfileUseCaseProvider;

  private final Provider<BuzzAdBenefitRemoteConfigService> remoteConfigServiceProvider;

  public BuzzAdBenefit_MembersInjector(Provider<BuzzErrorTracker> errorTrackerProvider,
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<GetExternalProfileUseCase> getExternalProfileUseCaseProvider,
      Provider<BuzzAdBenefitRemoteConfigService> remoteConfigServiceProvider) {
    this.errorTrackerProvider = errorTrackerProvider;
    this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
    this.getExternalProfileUseCaseProvider = getExternalProfileUseCaseProvider;
    this.remoteConfigServiceProvider = remoteConfigServiceProvider;
  }

  /**
   * Works like the constructor, but returns the MembersInjector interface type so callers depend
   * only on that interface.
   */
  public static MembersInjector<BuzzAdBenefit> create(
      Provider<BuzzErrorTracker> errorTrackerProvider,
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<GetExternalProfileUseCase> getExternalProfileUseCaseProvider,
      Provider<BuzzAdBenefitRemoteConfigService> remoteConfigServiceProvider) {
    return new BuzzAdBenefit_MembersInjector(errorTrackerProvider, privacyPolicyManagerProvider, getExternalProfileUseCaseProvider, remoteConfigServiceProvider);
  }

  /**
   * Writes straight into the instance field and overwrites any earlier value; a null argument is
   * stored as it is.
   */
  public static void injectBuzzAdBenefitRemoteConfigService(BuzzAdBenefit instance,
      BuzzAdBenefitRemoteConfigService buzzAdBenefitRemoteConfigService) {
    instance.buzzAdBenefitRemoteConfigService = buzzAdBenefitRemoteConfigService;
  }

  public static void injectErrorTracker(BuzzAdBenefit instance, BuzzErrorTracker errorTracker) {
    instance.errorTracker = errorTracker;
  }

  public static void injectGetExternalProfileUseCase(BuzzAdBenefit instance,
      GetExternalProfileUseCase getExternalProfileUseCase) {
    instance.getExternalProfileUseCase = getExternalProfileUseCase;
  }

  public static void injectPrivacyPolicyManager(BuzzAdBenefit instance,
      PrivacyPolicyManager privacyPolicyManager) {
    instance.privacyPolicyManager = privacyPolicyManager;
  }

  /**
   * Each call asks the providers again, so whether two injected instances share a value depends on
   * each provider's scope.
   */
  @Override
  public void injectMembers(BuzzAdBenefit instance) {
    injectErrorTracker(instance, errorTrackerProvider.get());
    injectPrivacyPolicyManager(instance, privacyPolicyManagerProvider.get());
    injectGetExternalProfileUseCase(instance, getExternalProfileUseCaseProvider.get());
    injectBuzzAdBenefitRemoteConfigService(instance, remoteConfigServiceProvider.get());
  }
}
