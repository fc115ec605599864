/*
 * Holds the state of one sign-in attempt for one package: the services it reports to and the
 * handler chosen for its auth type. The handler is picked by setAuthType or, failing that, by the
 * first scope. Handlers then log through logEvent and logError, and they end by calling
 * sendResult, which stores any returned profile and broadcasts the outcome to the app's package.
 * Each handler is given this object when it is built, so all of them share its context and
 * services.
 */
package com.quabelia.gamestore.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quabelia.gamestore.auth.airtel.AuthHandler;
import com.quabelia.gamestore.auth.airtel.CarrierAuthHandler;
import com.quabelia.gamestore.auth.airtel.PhoneAuthHandler;
import com.quabelia.gamestore.auth.airtel.TermsAuthHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sign-in for one package: the handler of the chosen auth type and the services it reports to.
 */
public class AuthContext {

    public final Context context;
    public final String packageName;
    private final AuthServices api;
    /**
     * Null until setAuthType matches a known type; getHandler fills it lazily from the scopes.
     */
    private AuthHandler handler;

    public AuthContext(Context context, AuthServices api, String packageName) {
        this.context = context;
        this.api = api;
        this.packageName = packageName;
    }

    public AuthServices getApi() {
        return api;
    }

    /**
     * An unknown type keeps the current handler.
     */
    public void setAuthType(String type) {
        // Switching on a null type throws NullPointerException. Each known type builds a fresh
        // handler, so calling this again discards the old handler's state.
        switch (type) {
            case "AUTH_AIRTEL":
                handler = new TermsAuthHandler(this, api);
                break;
            case "AUTH_PHONE":
                handler = new PhoneAuthHandler(this, api);
                break;
            case "AUTH_SPRINT":
                handler = new CarrierAuthHandler(this, api);
                break;
        }
    }

    /**
     * Without a chosen type the first of the app's scopes is used.
     */
    public AuthHandler getHandler() {
        if (handler == null) {
            // An empty scopes array throws ArrayIndexOutOfBoundsException here, and an
            // unrecognised first scope leaves the handler null, which is then returned.
            setAuthType(api.getScopes()[0]);
        }
        return handler;
    }

    public AuthHandler getCurrentHandler() {
        return getHandler();
    }

    public AuthServices getTracker() {
        return api;
    }

    /**
     * A null key sends the event without properties.
     */
    public void logEvent(String name, String key, String value) {
        JSONObject properties = new JSONObject();
        try {
            // A JSONException from put is logged, and the event is still sent with whatever
            // properties were set.
            if (key != null) {
                properties.put(key, value);
            }
        } catch (JSONException e) {
            logError(e);
        }
        api.trackEvent(name, properties);
    }

    public void logError(Exception e) {
        api.logError(e);
    }

    /**
     * Tells the app how sign-in ended, by the broadcast "loginsuccess" or "loginfail" in its
     * package. A profile in the result is first stored as the app's auth method.
     */
    public void sendResult(String action, Bundle result) {
        if (result.containsKey("PROFILE")) {
            // getHandler may pick the default handler from the scopes when none was set, so the
            // stored type is that handler's type.
            api.registerAuthMethod(context, new AuthMethod(getHandler().getAuthType(), result.getString("PROFILE")));
        }
        // For example, action "loginsuccess" broadcasts
        // "com.quabelia.gamestore.auth.loginsuccess", limited by setPackage to the app's package
        // and carrying every entry of result.
        context.sendBroadcast(new Intent("com.quabelia.gamestore.auth." + action).setPackage(packageName).putExtras(result));
    }
}
