package com.quabelia.gamestore.auth;

/**
 * The sign-in screen of an app that hands in its own services.
 */
public abstract class BaseAuthActivity extends AuthActivity2 {

    public abstract AuthServices getAuthServices();

    @Override
    public AuthServices getApi() {
        return getAuthServices();
    }
}
