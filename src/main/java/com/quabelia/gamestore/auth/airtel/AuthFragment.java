/*
 * Holds one sign-in session across configuration changes, because setRetainInstance keeps this
 * instance alive when the activity is recreated. init must run first with the launching intent.
 * Until it does, getHandler and startHandler return null. startHandler passes any non-empty
 * AUTH_TYPE extra to the session before asking the session for its handler.
 */
package com.quabelia.gamestore.auth.airtel;

import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;

import com.quabelia.gamestore.auth.AuthFlowActivity;
import com.quabelia.gamestore.auth.AuthContext;

public class AuthFragment extends Fragment {

    public String authType;
    public String packageName;
    public AuthContext session;

    public AuthFragment() {
        setRetainInstance(true);
    }

    public void init(Intent intent, AuthFlowActivity activity) {
        this.packageName = intent.getPackage();
        session = new AuthContext(activity.getApplicationContext(), activity.getApi(), packageName);
        authType = intent.getStringExtra("AUTH_TYPE");
    }

    public AuthHandler getHandler() {
        return session == null ? null : session.getHandler();
    }

    public AuthHandler startHandler() {
        if (session != null) {
            if (!TextUtils.isEmpty(authType)) {
                session.setAuthType(authType);
            }
            return session.getHandler();
        } else {
            return null;
        }
    }
}
