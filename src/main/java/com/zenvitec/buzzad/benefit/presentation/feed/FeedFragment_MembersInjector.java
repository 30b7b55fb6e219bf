/*
 * Fills a FeedFragment's eight dependency fields. The constructor only stores the providers, and
 * nothing is fetched until injectMembers. That method calls get() on each provider and writes the
 * result straight into the fragment's package-private field. The steps are independent, so their
 * order does not matter. The fields stay unset until this runs, so the fragment must not read them
 * earlier. Calling it again fetches afresh and overwrites every field; whether the same objects
 * come back depends on each provider.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/** Sets FeedFragment's injected fields (package-private, so set from this package) from their providers. */
public final class FeedFragment_MembersInjector implements MembersInjector<FeedFragment> {
  private final Provider<SdkFeedGame> sdkFeedGameProvider;
  private final Provider<GetExternalProfileUseCase> getExternalProfileUseCaseProvider;
  private final Provider<AuthManager> authManagerProvider;
  /**
   * The only String dependency; it becomes the fragment's appId.
   */
  private final Provider<String> appIdProvider;
  private final Provider<FeedViewModelFactory> feedViewModelFactoryProvider;
  private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;
  private final Provider<FeedEventTracker> feedEventTrackerProvider;
  private final Provider<OptInAndShowCommand> optInAndShowCommandProvider;

  public FeedFragment_MembersInjector(Provider<SdkFeedGame> sdkFeedGameProvider,
      Provider<GetExternalProfileUseCase> getExternalProfileUseCaseProvider,
      Provider<AuthManager> authManagerProvider, Provider<String> appIdProvider,
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<FeedEventTracker> feedEventTrackerProvider,
      Provider<OptInAndShowCommand> optInAndShowCommandProvider) {
    this.sdkFeedGameProvider = sdkFeedGameProvider;
    this.getExternalProfileUseCaseProvider = getExternalProfileUseCaseProvider;
    this.authManagerProvider = authManagerProvider;
    this.appIdProvider = appIdProvider;
    this.feedViewModelFactoryProvider = feedViewModelFactoryProvider;
    this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
    this.feedEventTrackerProvider = feedEventTrackerProvider;
    this.optInAndShowCommandProvider = optInAndShowCommandProvider;
  }

  @Override
  public void injectMembers(FeedFragment instance) {
    // If a get() throws, the fields before it are already set and the rest keep their earlier
    // values.
    instance.sdkFeedGame = sdkFeedGameProvider.get();
    instance.getExternalProfileUseCase = getExternalProfileUseCaseProvider.get();
    instance.authManager = authManagerProvider.get();
    instance.appId = appIdProvider.get();
    instance.feedViewModelFactory = feedViewModelFactoryProvider.get();
    instance.privacyPolicyManager = privacyPolicyManagerProvider.get();
    instance.feedEventTracker = feedEventTrackerProvider.get();
    instance.optInAndShowCommand = optInAndShowCommandProvider.get();
  }
}
