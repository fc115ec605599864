package com.quabelia.airtellite.host;

import org.junit.Before;

import standin.BackendServer;

/**
 * Base of the tests that run the app on its host against the stand-in backend.
 */
public abstract class HostedTest {

    /** Each test starts with a new backend, which knows no caller yet. */
    @Before
    public void startBackend() throws Exception {
        BackendServer.stop();
        BackendServer.start();
    }
}
