/*
 * Receives a login result (token, cookies and name) or an error, and exposes readiness, close and
 * the token.
 */
package com.quabelia.login;

import java.util.Map;

public interface AuthCallback {
    void onResponse(String token, Map<String, String> cookies, String fullName);
    void onError(Exception e);
    boolean isReady();
    void onClose();

    String getToken();
}
