/*
 * Routes AuthFlowActivity's getApi to getAuthServices, so subclasses supply their services under
 * that name.
 */
package com.quabelia.gamestore.auth;

/**
 * The sign-in screen of an app that hands in its own services.
 */
public abstract class BaseAuthActivity extends AuthFlowActivity {

    public abstract AuthServices getAuthServices();

    @Override
    public AuthServices getApi() {
        return getAuthServices();
    }
}
