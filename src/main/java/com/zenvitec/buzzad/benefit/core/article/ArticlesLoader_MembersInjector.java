/*
 * Fills ArticlesLoader's two lateinit fields from providers after the loader has been constructed,
 * since it takes nothing through its constructor.
 */
package com.zenvitec.buzzad.benefit.core.article;

import com.zenvitec.buzzad.benefit.core.article.domain.usecase.FetchArticleUseCase;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticlesLoader_MembersInjector implements MembersInjector<ArticlesLoader> {
  private final Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider;

  private final Provider<FetchArticleUseCase> fetchArticleUseCaseProvider;

  /**
   * Keeps only the providers; neither is called until injectMembers.
   */
  public ArticlesLoader_MembersInjector(Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider, Provider<FetchArticleUseCase> fetchArticleUseCaseProvider) {
    this.buzzAdSessionRepositoryProvider = buzzAdSessionRepositoryProvider;
    this.fetchArticleUseCaseProvider = fetchArticleUseCaseProvider;
  }

  /**
   * Builds a new injector per call that wraps the given providers.
   */
  public static MembersInjector<ArticlesLoader> create(Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider, Provider<FetchArticleUseCase> fetchArticleUseCaseProvider) {
    return new ArticlesLoader_MembersInjector(buzzAdSessionRepositoryProvider, fetchArticleUseCaseProvider);
  }

  /**
   * Each static setter assigns the public field that a lateinit property exposes to Java, so a
   * single field can be set without a full injector.
   */
  public static void injectBuzzAdSessionRepository(ArticlesLoader instance, BuzzAdSessionRepository buzzAdSessionRepository) {
    instance.buzzAdSessionRepository = buzzAdSessionRepository;
  }

  public static void injectFetchArticleUseCase(ArticlesLoader instance, FetchArticleUseCase fetchArticleUseCase) {
    instance.fetchArticleUseCase = fetchArticleUseCase;
  }

  @Override
  public void injectMembers(ArticlesLoader instance) {
    // Sets the session repository before the use case; load needs both. Both values come from
    // fresh provider calls, so injecting the same loader twice replaces them.
    injectBuzzAdSessionRepository(instance, buzzAdSessionRepositoryProvider.get());
    injectFetchArticleUseCase(instance, fetchArticleUseCaseProvider.get());
  }
}
