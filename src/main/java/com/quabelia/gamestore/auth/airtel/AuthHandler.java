/*
 * Base for the sign-in methods. Subclasses report their type, availability and layout mode, and
 * start either from a sign-in screen or from a service. Results go out through the send methods,
 * which wrap the profile or error string in a Bundle under PROFILE or ERROR. The hooks for
 * permissions, SMS codes, back presses and view creation do nothing here, and both fragment
 * getters return null.
 */
package com.quabelia.gamestore.auth.airtel;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.quabelia.gamestore.auth.AuthFlowActivity;
import com.quabelia.gamestore.auth.AuthService;
import com.quabelia.gamestore.auth.AuthContext;
import com.quabelia.gamestore.auth.AuthServices;

public abstract class AuthHandler {

    /**
     * Shared by all four send methods, so a result sent to the sign-in screen also blocks one sent
     * to the service, and the other way round.
     */
    boolean completed = false;
    AuthServices client;
    AuthContext session;

    public AuthHandler(AuthContext session, AuthServices client) {
        this.session = session;
        this.client = client;
    }

    public Fragment getContentFragment(){return null;}
    public abstract String getAuthType();
    public abstract boolean isAvailable();
    public void onPermissionsResult(AuthFlowActivity activity, boolean authorized, int requestCode, String[] permissions){}
    public Fragment getDialogFragment(){return null;}
    public abstract void startWithActivity(Bundle options, AuthFlowActivity activity);
    public abstract void startWithCallback(Bundle options, AuthService service);
    public void onViewCreated(AuthFlowActivity activity, PhoneAuthHandler phoneAuthHandler, View v) {
    }

    /**
     * Looks up the version name of the session's package rather than this app's. If the lookup
     * throws, the exception is logged through the session's API and an empty string is returned.
     */
    public String getAppVersion() {
        String appVer = "";

        try {
            PackageInfo pInfo = session.context.getPackageManager().getPackageInfo(session.packageName, 0);

            if (pInfo != null) appVer = pInfo.versionName;

        } catch (Exception e) { session.getApi().logError(e); }

        return appVer;
    }

    public void onSmsCodeReceived(AuthFlowActivity activity, String code) {

    }

    /**
     * Returning false reports the back press as not consumed.
     */
    public boolean onBackPressed() {
        return false;
    }

    public String getSimOperator() {
        return ((TelephonyManager)session.context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
    }

    /**
     * The synchronized methods and the completed flag make the first result win even when two
     * threads report at once. Any later call is dropped without notice, so a handler delivers at
     * most one result.
     */
    public synchronized void sendProfile(String profile, AuthFlowActivity activity) {
        if (!completed) {
            completed = true;
            Bundle opts = new Bundle();
            opts.putString("PROFILE", profile);
            activity.onAuthSuccess(opts);
        }
    }

    public synchronized void sendError(String error, AuthFlowActivity activity) {
        if (!completed) {
            completed = true;
            Bundle opts = new Bundle();
            opts.putString("ERROR", error);
            activity.onAuthError(opts);
        }
    }

    public synchronized void sendProfile(String profile, AuthService service) {
        if (!completed) {
            completed = true;
            Bundle opts = new Bundle();
            opts.putString("PROFILE", profile);
            service.onAuthSuccess(opts);
        }
    }

    public synchronized void sendError(String error, AuthService service) {
        if (!completed) {
            completed = true;
            Bundle opts = new Bundle();
            opts.putString("ERROR", error);
            service.onAuthError(opts);
        }
    }

    public abstract boolean isFullscreen();
}
