/*
 * Injects BuzzAdPush's package-private fields by direct assignment. injectMembers takes one value
 * from each of the four providers, in the order app id, privacy policy manager, lifecycle observer
 * and push config, and stores them on the instance. The static inject methods let each field be
 * set on its own. BuzzAdPush's constructor checks pushConfig right after its component's inject
 * call.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.qualifier.AppId;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BuzzAdPush_MembersInjector implements MembersInjector<BuzzAdPush> {
  private final Provider<String> appIdProvider;

  private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

  private final Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider;

  private final Provider<PushConfig> pushConfigProvider;

  /**
   * Only stores the providers; no value is fetched until injectMembers runs.
   */
  public BuzzAdPush_MembersInjector(Provider<String> appIdProvider,
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider,
      Provider<PushConfig> pushConfigProvider) {
    this.appIdProvider = appIdProvider;
    this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
    this.launchActivityLifecycleObserverProvider = launchActivityLifecycleObserverProvider;
    this.pushConfigProvider = pushConfigProvider;
  }

  public static MembersInjector<BuzzAdPush> create(Provider<String> appIdProvider,
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider,
      Provider<PushConfig> pushConfigProvider) {
    return new BuzzAdPush_MembersInjector(appIdProvider, privacyPolicyManagerProvider, launchActivityLifecycleObserverProvider, pushConfigProvider);
  }

  @Override
  public void injectMembers(BuzzAdPush instance) {
    // Each call asks each provider for a value again. A null from pushConfigProvider leaves the
    // field null, which makes BuzzAdPush's constructor throw IllegalStateException.
    injectAppId(instance, appIdProvider.get());
    injectPrivacyPolicyManager(instance, privacyPolicyManagerProvider.get());
    injectLaunchActivityLifecycleObserver(instance, launchActivityLifecycleObserverProvider.get());
    injectPushConfig(instance, pushConfigProvider.get());
  }

  @AppId
  public static void injectAppId(BuzzAdPush instance, String appId) {
    instance.appId = appId;
  }

  public static void injectPrivacyPolicyManager(BuzzAdPush instance,
      PrivacyPolicyManager privacyPolicyManager) {
    instance.privacyPolicyManager = privacyPolicyManager;
  }

  public static void injectLaunchActivityLifecycleObserver(BuzzAdPush instance,
      LaunchActivityLifecycleObserver launchActivityLifecycleObserver) {
    instance.launchActivityLifecycleObserver = launchActivityLifecycleObserver;
  }

  public static void injectPushConfig(BuzzAdPush instance, PushConfig pushConfig) {
    instance.pushConfig = pushConfig;
  }
}
