/*
 * An AuthCallback that ignores every callback, returns a null token and reports not ready. It can
 * be passed to the tracker wrappers' constructors when no auth handling is wanted.
 */
package com.quabelia.airtellite.analytics;

import com.quabelia.login.AuthCallback;

import java.util.Map;

public class NoOpAnalyticsSink implements AuthCallback {
    @Override
    public void onResponse(String token, Map<String, String> cookies, String fullName) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onClose() {

    }
}
