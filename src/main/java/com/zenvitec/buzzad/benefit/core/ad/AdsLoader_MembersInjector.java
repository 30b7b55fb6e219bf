/*
 * Fills AdsLoader's four lateinit fields for Dagger. injectMembers asks each provider for a value
 * and assigns it through a static setter, one per field. The setters are public and static, so a
 * component can also set a single field directly. Because the fields are lateinit,
 * AdsLoader.load() works only after injectMembers has run on that instance.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import android.content.Context;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchAdUseCase;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class AdsLoader_MembersInjector implements MembersInjector<AdsLoader> {
  /**
   * Providers are called again on every injectMembers, so whether two loaders share objects
   * depends on each provider's scope.
   */
  private final Provider<Context> contextProvider;

  private final Provider<String> appIdProvider;

  private final Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider;

  private final Provider<FetchAdUseCase> fetchAdUseCaseProvider;

  public AdsLoader_MembersInjector(Provider<Context> contextProvider, Provider<String> appIdProvider, Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider, Provider<FetchAdUseCase> fetchAdUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.appIdProvider = appIdProvider;
    this.buzzAdSessionRepositoryProvider = buzzAdSessionRepositoryProvider;
    this.fetchAdUseCaseProvider = fetchAdUseCaseProvider;
  }

  public static MembersInjector<AdsLoader> create(Provider<Context> contextProvider, Provider<String> appIdProvider, Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider, Provider<FetchAdUseCase> fetchAdUseCaseProvider) {
    return new AdsLoader_MembersInjector(contextProvider, appIdProvider, buzzAdSessionRepositoryProvider, fetchAdUseCaseProvider);
  }

  /**
   * Writes the public backing field that Kotlin exposes for a lateinit property, so no null check
   * runs here; a null value would surface only when AdsLoader reads the field, as an
   * UninitializedPropertyAccessException.
   */
  public static void injectContext(AdsLoader instance, Context context) {
    instance.context = context;
  }

  public static void injectAppId(AdsLoader instance, String appId) {
    instance.appId = appId;
  }

  public static void injectBuzzAdSessionRepository(AdsLoader instance, BuzzAdSessionRepository buzzAdSessionRepository) {
    instance.buzzAdSessionRepository = buzzAdSessionRepository;
  }

  public static void injectFetchAdUseCase(AdsLoader instance, FetchAdUseCase fetchAdUseCase) {
    instance.fetchAdUseCase = fetchAdUseCase;
  }

  /**
   * No assignment depends on another, so the order of the four assignments does not matter.
   */
  @Override
  public void injectMembers(AdsLoader instance) {
    injectContext(instance, contextProvider.get());
    injectAppId(instance, appIdProvider.get());
    injectBuzzAdSessionRepository(instance, buzzAdSessionRepositoryProvider.get());
    injectFetchAdUseCase(instance, fetchAdUseCaseProvider.get());
  }
}
