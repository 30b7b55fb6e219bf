/*
 * Creates AuthManager objects for Dagger from eight providers, one for each constructor argument.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.lib.session.domain.SessionUseCase;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class AuthManager_Factory implements Factory<AuthManager> {
  /**
   * AuthManager keeps this context to read the advertising id when it requests a session.
   */
  private final Provider<Context> contextProvider;

  /**
   * A bare String binding; AuthManager sends it as the app id in every session request.
   */
  private final Provider<String> appIdProvider;

  /**
   * The same store holds both the profile and the token, so every AuthManager given this store
   * sees the same user.
   */
  private final Provider<DataStore> dataStoreProvider;

  private final Provider<ClearUserContextUsecase> clearUserContextUsecaseProvider;

  private final Provider<SessionUseCase> sessionUseCaseProvider;

  /**
   * Together with privacyPolicyManagerProvider, this decides whether the session request carries a
   * real advertising id.
   */
  private final Provider<LoadAdIdUseCase> loadAdIdUseCaseProvider;

  private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

  /**
   * Passed through to AuthManager, which stores it.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * Stores the providers only; none of them is called until get().
   */
  public AuthManager_Factory(Provider<Context> contextProvider, Provider<String> appIdProvider, Provider<DataStore> dataStoreProvider, Provider<ClearUserContextUsecase> clearUserContextUsecaseProvider, Provider<SessionUseCase> sessionUseCaseProvider, Provider<LoadAdIdUseCase> loadAdIdUseCaseProvider, Provider<PrivacyPolicyManager> privacyPolicyManagerProvider, Provider<OkHttpClient> httpClientProvider) {
    this.contextProvider = contextProvider;
    this.appIdProvider = appIdProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.clearUserContextUsecaseProvider = clearUserContextUsecaseProvider;
    this.sessionUseCaseProvider = sessionUseCaseProvider;
    this.loadAdIdUseCaseProvider = loadAdIdUseCaseProvider;
    this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public AuthManager get() {
    // Calls all eight providers and builds a new AuthManager on every get(). If one shared
    // instance is needed, that has to come from the scoping around this factory.
    return newInstance(contextProvider.get(), appIdProvider.get(), dataStoreProvider.get(), clearUserContextUsecaseProvider.get(), sessionUseCaseProvider.get(), loadAdIdUseCaseProvider.get(), privacyPolicyManagerProvider.get(), httpClientProvider.get());
  }

  /**
   * Wraps the providers without calling them, so the graph can create this factory before any
   * dependency exists.
   */
  public static AuthManager_Factory create(Provider<Context> contextProvider, Provider<String> appIdProvider, Provider<DataStore> dataStoreProvider, Provider<ClearUserContextUsecase> clearUserContextUsecaseProvider, Provider<SessionUseCase> sessionUseCaseProvider, Provider<LoadAdIdUseCase> loadAdIdUseCaseProvider, Provider<PrivacyPolicyManager> privacyPolicyManagerProvider, Provider<OkHttpClient> httpClientProvider) {
    return new AuthManager_Factory(contextProvider, appIdProvider, dataStoreProvider, clearUserContextUsecaseProvider, sessionUseCaseProvider, loadAdIdUseCaseProvider, privacyPolicyManagerProvider, httpClientProvider);
  }

  /**
   * The argument order must follow AuthManager's constructor exactly. appId is the only String, so
   * a swapped Context or store would fail to compile, but a wrong String binding would not.
   */
  public static AuthManager newInstance(Context context, String appId, DataStore dataStore, ClearUserContextUsecase clearUserContextUsecase, SessionUseCase sessionUseCase, LoadAdIdUseCase loadAdIdUseCase, PrivacyPolicyManager privacyPolicyManager, OkHttpClient httpClient) {
    return new AuthManager(context, appId, dataStore, clearUserContextUsecase, sessionUseCase, loadAdIdUseCase, privacyPolicyManager, httpClient);
  }
}
