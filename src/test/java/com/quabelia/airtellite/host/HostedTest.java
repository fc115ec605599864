/*
 * Base for the tests that launch the app on its host: before every test it restarts the backend,
 * and subclasses can write the sign-in that an earlier session would have stored before they
 * launch the app.
 */
package com.quabelia.airtellite.host;

import android.content.Context;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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

    /** A sign-in the app stored in an earlier session, with its profile JSON or none. */
    protected static void storedSignIn(String profile) {
        // commit writes synchronously, unlike apply, so the sign-in is saved before the test
        // launches the app; a null profile stores the sign-in with no profile JSON.
        RuntimeEnvironment.getApplication().getSharedPreferences("AUTH_INFO", Context.MODE_PRIVATE).edit()
                .putString("auth_type", "AUTH_PHONE").putString("auth_profile", profile).commit();
    }
}
