/*
 * Wraps the local AdServer in a JUnit rule: before starts a new server, after stops it, and get
 * hands the running instance to the test.
 */
package com.zenvitec.buzzad.benefit;

import org.junit.rules.ExternalResource;

import local.buzzad.AdServer;

/** The ad-server stand-in, started before each test (and its setUp) and stopped after it. */
public final class AdServerRule extends ExternalResource {
    private AdServer server;

    @Override
    protected void before() throws Exception {
        server = AdServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public AdServer get() {
        return server;
    }
}
