package com.quabelia.airtellite.host;

import org.junit.Before;

import standin.BackendServer;

/**
 * Base of the tests that run the app on its host against the stand-in backend.
 */
public abstract class HostedTest {

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
    }
}
