/*
 * Builds SessionUseCase by hand from the generated Dagger factories, backed by the "session-app-7"
 * preferences and a plain OkHttpClient, and runs it against a local session server. The first
 * request must reach the server and return a session with a non-empty key, which getSession then
 * also returns. After the server is stopped, a second use case on the same preferences must return
 * an equal session, which can only come from that storage. The base server URL setting is global,
 * so it is captured when the test instance is built and restored afterwards.
 */
package com.zenvitec.lib.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenvitec.lib.apiclient.ApiClientModule;
import com.zenvitec.lib.apiclient.ApiClientModule_ProvideSessionServiceApiFactory;
import com.zenvitec.lib.endpoint.ServerDomain;
import com.zenvitec.lib.endpoint.ServerUrl;
import com.zenvitec.lib.endpoint.ServerUrlSettings;
import com.zenvitec.lib.session.data.cache.SessionSharedPreferenceCache_Factory;
import com.zenvitec.lib.session.data.repository.SessionRepositoryImpl_Factory;
import com.zenvitec.lib.session.data.source.SessionCacheDataSource_Factory;
import com.zenvitec.lib.session.data.source.SessionRemoteDataSource_Factory;
import com.zenvitec.lib.session.domain.SessionUseCase;
import com.zenvitec.lib.session.domain.SessionUseCase_Factory;
import com.zenvitec.lib.session.domain.model.Session;
import com.zenvitec.lib.session.domain.model.SessionRequest;

import dagger.internal.InstanceFactory;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import local.buzzad.SessionUnitHandlers;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A session is asked of the stand-in server once, then served from the preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionUseCaseTest {
    /**
     * Captured before the test body runs, so restoreBase can put back whatever value was in place
     * beforehand.
     */
    private final ServerUrl defaultBase = ServerUrlSettings.get(ServerDomain.BASE);

    @After
    public void restoreBase() {
        ServerUrlSettings.set(ServerDomain.BASE, defaultBase);
    }

    @Test
    public void requestReachesServerThenComesFromCache() throws Exception {
        // Stopped by hand below, after the first request has been answered.
        HttpServer server = SessionUnitHandlers.start();
        SessionUseCase useCase = sessionUseCase();
        SessionRequest request = new SessionRequest("app-7", "user-42", "ad-id-1", "F", 1990);

        // The result is delivered on the main scheduler, so await drives the main looper until the
        // Single ends.
        Session first = await(useCase.requestSession(request));
        assertEquals("user-42", first.getUserId());
        assertFalse(first.getSessionKey().isEmpty());
        // getSession already returns the same session, so the session was stored as part of
        // requestSession.
        assertEquals(first, useCase.getSession());

        server.stop(0);
        // With the server gone, a use case built anew on the same preferences still answers.
        assertEquals(first, await(sessionUseCase().requestSession(request)));
    }

    /** Wired as the component wires it, on the preferences of one app id. */
    private static SessionUseCase sessionUseCase() {
        Application app = RuntimeEnvironment.getApplication();
        // A single SessionModule instance feeds the schedulers, mappers and params builder to
        // every factory below.
        SessionModule module = new SessionModule();
        // get() on the outermost factory creates the use case from new instances all the way down
        // the chain. Each call of sessionUseCase therefore builds an independent use case, and
        // only the preferences name ties two of them together.
        return SessionUseCase_Factory.create(
                SessionRepositoryImpl_Factory.create(
                        SessionCacheDataSource_Factory.create(
                                SessionSharedPreferenceCache_Factory.create(InstanceFactory.create(
                                        app.getSharedPreferences("session-app-7", Context.MODE_PRIVATE))),
                                SessionModule_ProvideIoSchedulerFactory.create(module)),
                        SessionRemoteDataSource_Factory.create(
                                ApiClientModule_ProvideSessionServiceApiFactory.create(
                                        new ApiClientModule(), InstanceFactory.create(new OkHttpClient())),
                                SessionModule_ProvideIoSchedulerFactory.create(module),
                                SessionModule_ProvideSessionMapperFactory.create(module),
                                SessionModule_ProvideSessionRequestMapperFactory.create(module),
                                SessionModule_ProvideParamsBuilderFactory.create(module))),
                SessionModule_ProvideMainSchedulerFactory.create(module)).get();
    }

    /** Results come on the main thread, so its looper runs while waiting. */
    private static <T> T await(Single<T> single) throws InterruptedException {
        // test() subscribes at once. The loop then idles the main looper and sleeps 10 ms, up to
        // 1000 times or about 10 seconds, until the Single succeeds or fails.
        TestObserver<T> observer = single.test();
        for (int i = 0; i < 1000 && !observer.isTerminated(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // An error fails here first; a timeout leaves no value and fails assertValueCount instead.
        observer.assertNoErrors();
        observer.assertValueCount(1);
        return observer.values().get(0);
    }
}
