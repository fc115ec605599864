/*
 * Serves the bound sign-in calls through a Stub. Its login builds a fresh AuthContext for the
 * calling package and then does one of three things: it replays the stored profile, starts the
 * handler in the background, or reports that the sign-in screen is needed. refresh answers from
 * AuthServices.isLoggedIn, and getPendingAuth wraps the app's sign-in intent. Handlers started
 * here later call onAuthSuccess or onAuthError, which broadcast through the AuthContext of the
 * latest login.
 */
package com.quabelia.gamestore.auth;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.quabelia.gamestore.auth.airtel.AuthHandler;

/**
 * The bound sign-in service. It answers from the sign-in the app has stored, and handlers started
 * in the background report their result here.
 */
public abstract class AuthService extends Service {

    /**
     * Replaced by every login, so results reported after a second login go to that login's
     * package. It is null until the first login.
     */
    private AuthContext session;

    public abstract AuthServices getAuthServices();

    private final AuthRemoteService.Stub binder = new AuthRemoteService.Stub() {
        /**
         * A stored sign-in is sent again as a success. Otherwise the handler signs in in the
         * background when it can.
         */
        @Override
        public Bundle login(String type, String packageName, Bundle options) {
            session = new AuthContext(AuthService.this, getAuthServices(), packageName);
            session.setAuthType(type);
            AuthHandler handler = session.getHandler();
            AuthMethod stored = getAuthServices().getAuthMethod(AuthService.this);
            // Stays START_SUCCESSFULL in both the replay and background cases; only a handler that
            // is not available gives SIGN_IN_NEEDED.
            String status = "START_SUCCESSFULL";
            if (stored != null && stored.profile != null) {
                // A profile stored earlier is handed back through the handler, so no new sign-in
                // runs.
                handler.sendProfile(stored.profile, AuthService.this);
            } else if (handler.isAvailable()) {
                handler.startWithCallback(options, AuthService.this);
            } else {
                status = "SIGN_IN_NEEDED";
            }
            Bundle result = new Bundle();
            result.putString("START_STATUS", status);
            return result;
        }

        @Override
        public Bundle refresh(Bundle options) {
            Bundle result = new Bundle();
            result.putString("AUTHENTICATION_STATUS", getAuthServices().isLoggedIn(AuthService.this)
                    ? "USER_AUTHENTICATED" : "USER_NOT_AUTHENTICATED");
            return result;
        }

        @Override
        public PendingIntent getPendingAuth(String type, Bundle options) {
            // The copy leaves the caller's options unchanged while AUTH_TYPE is added.
            Bundle extras = new Bundle(options);
            extras.putString("AUTH_TYPE", type);
            Intent intent = getAuthServices().getAuthIntent(AuthService.this, extras);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent,
            // replacing its extras with the latest type and options. FLAG_IMMUTABLE stops the
            // receiver from filling in more.
            return PendingIntent.getActivity(AuthService.this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void onAuthSuccess(Bundle result) {
        session.sendResult("loginsuccess", result);
    }

    public void onAuthError(Bundle result) {
        session.sendResult("loginfail", result);
    }
}
