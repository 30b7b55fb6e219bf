/*
 * Fills four fields of an existing BuzzAdBenefitBase from Dagger providers. The constructor or
 * create only stores the providers, and injectMembers later asks each one for a value and writes
 * it through the matching static inject method. Those static methods can also be called on their
 * own to set a single field. Fields are written in the order core, config, remote config,
 * permission helper, so a provider that throws leaves the fields after it unset.
 */
package com.zenvitec.buzzad.benefit;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitRemoteConfig;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuzzAdBenefitBase_MembersInjector implements MembersInjector<BuzzAdBenefitBase> {
  /**
   * No provider is called when the injector is built; each is asked for a value only when
   * injectMembers runs.
   */
  private final Provider<BuzzAdBenefitCore> coreProvider;

  private final Provider<BuzzAdBenefitBaseConfig> configProvider;

  private final Provider<BuzzAdBenefitRemoteConfig> remoteConfigProvider;

  private final Provider<PostNotificationPermissionHelper> permissionHelperProvider;

  public BuzzAdBenefitBase_MembersInjector(Provider<BuzzAdBenefitCore> coreProvider,
      Provider<BuzzAdBenefitBaseConfig> configProvider,
      Provider<BuzzAdBenefitRemoteConfig> remoteConfigProvider,
      Provider<PostNotificationPermissionHelper> permissionHelperProvider) {
    this.coreProvider = coreProvider;
    this.configProvider = configProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.permissionHelperProvider = permissionHelperProvider;
  }

  /**
   * Does the same as the constructor and stores the providers without calling any of them.
   */
  public static MembersInjector<BuzzAdBenefitBase> create(
      Provider<BuzzAdBenefitCore> coreProvider, Provider<BuzzAdBenefitBaseConfig> configProvider,
      Provider<BuzzAdBenefitRemoteConfig> remoteConfigProvider,
      Provider<PostNotificationPermissionHelper> permissionHelperProvider) {
    return new BuzzAdBenefitBase_MembersInjector(coreProvider, configProvider, remoteConfigProvider, permissionHelperProvider);
  }

  /**
   * Assigns the field directly, so a second call keeps only the last value and a null argument is
   * stored as it is.
   */
  public static void injectBuzzAdBenefitRemoteConfig(BuzzAdBenefitBase instance,
      BuzzAdBenefitRemoteConfig buzzAdBenefitRemoteConfig) {
    instance.buzzAdBenefitRemoteConfig = buzzAdBenefitRemoteConfig;
  }

  public static void injectConfig(BuzzAdBenefitBase instance, BuzzAdBenefitBaseConfig config) {
    instance.config = config;
  }

  public static void injectCore(BuzzAdBenefitBase instance, BuzzAdBenefitCore core) {
    instance.core = core;
  }

  public static void injectPostNotificationPermissionHelper(BuzzAdBenefitBase instance,
      PostNotificationPermissionHelper postNotificationPermissionHelper) {
    instance.postNotificationPermissionHelper = postNotificationPermissionHelper;
  }

  @Override
  public void injectMembers(BuzzAdBenefitBase instance) {
    injectCore(instance, coreProvider.get());
    injectConfig(instance, configProvider.get());
    injectBuzzAdBenefitRemoteConfig(instance, remoteConfigProvider.get());
    injectPostNotificationPermissionHelper(instance, permissionHelperProvider.get());
  }
}
