/*
 * Supplies SessionRemoteDataSource to a Dagger graph. The factory holds one provider per
 * constructor argument, and get() asks each of them for a value and passes the values to
 * newInstance, the only place the data source is constructed. create() builds the factory itself
 * from the same five providers, and newInstance can be called directly where the arguments are
 * already at hand.
 */
package com.zenvitec.lib.session.data.source;

import com.zenvitec.lib.apiclient.feature.session.SessionServiceApi;
import com.zenvitec.lib.session.data.ParamsBuilder;
import com.zenvitec.lib.session.data.mapper.SessionMapper;
import com.zenvitec.lib.session.data.mapper.SessionRequestMapper;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

/**
 * Builds a new data source per get() from the current api, scheduler, mappers and builder.
 */
public final class SessionRemoteDataSource_Factory implements Factory<SessionRemoteDataSource> {
  /**
   * Each provider is read only in get(); whether it yields the same object every time is up to
   * that provider, not this factory.
   */
  private final Provider<SessionServiceApi> sessionServiceApiProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<SessionMapper> sessionMapperProvider;

  private final Provider<SessionRequestMapper> sessionRequestMapperProvider;

  private final Provider<ParamsBuilder> paramsBuilderProvider;

  public SessionRemoteDataSource_Factory(Provider<SessionServiceApi> sessionServiceApiProvider,
      Provider<Scheduler> ioSchedulerProvider, Provider<SessionMapper> sessionMapperProvider,
      Provider<SessionRequestMapper> sessionRequestMapperProvider,
      Provider<ParamsBuilder> paramsBuilderProvider) {
    this.sessionServiceApiProvider = sessionServiceApiProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.sessionMapperProvider = sessionMapperProvider;
    this.sessionRequestMapperProvider = sessionRequestMapperProvider;
    this.paramsBuilderProvider = paramsBuilderProvider;
  }

  @Override
  public SessionRemoteDataSource get() {
    // Arguments follow the constructor's order: api, IO scheduler, session mapper, request mapper,
    // params builder.
    return newInstance(sessionServiceApiProvider.get(), ioSchedulerProvider.get(), sessionMapperProvider.get(), sessionRequestMapperProvider.get(), paramsBuilderProvider.get());
  }

  public static SessionRemoteDataSource_Factory create(
      Provider<SessionServiceApi> sessionServiceApiProvider,
      Provider<Scheduler> ioSchedulerProvider, Provider<SessionMapper> sessionMapperProvider,
      Provider<SessionRequestMapper> sessionRequestMapperProvider,
      Provider<ParamsBuilder> paramsBuilderProvider) {
    return new SessionRemoteDataSource_Factory(sessionServiceApiProvider, ioSchedulerProvider, sessionMapperProvider, sessionRequestMapperProvider, paramsBuilderProvider);
  }

  /**
   * Direct construction with no providers involved, for callers that already hold the five values.
   */
  public static SessionRemoteDataSource newInstance(SessionServiceApi sessionServiceApi,
      Scheduler ioScheduler, SessionMapper sessionMapper, SessionRequestMapper sessionRequestMapper,
      ParamsBuilder paramsBuilder) {
    return new SessionRemoteDataSource(sessionServiceApi, ioScheduler, sessionMapper, sessionRequestMapper, paramsBuilder);
  }
}
