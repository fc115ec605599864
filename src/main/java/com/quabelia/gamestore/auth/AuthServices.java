/*
 * Collects everything the sign-in classes call on their host app, so the auth package depends on
 * this interface only. The shown callers use getScopes for the default auth type, and
 * getAuthMethod and registerAuthMethod to read and store a sign-in. isLoggedIn serves refresh, and
 * getAuthIntent the sign-in screen. The onActivity calls follow the lifecycle, while trackEvent
 * and logError carry reporting.
 */
package com.quabelia.gamestore.auth;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quabelia.gamestore.common.HttpResponse;

import java.io.IOException;

import org.json.JSONObject;

/**
 * What the sign-in part needs from the app that hosts it: requests, storage, tracking and the
 * intent of its sign-in screen.
 */
public interface AuthServices {
    /**
     * AuthContext reads only the first entry, as the default auth type, so the array must not be
     * empty.
     */
    String[] getScopes();
    AuthMethod getAuthMethod(Context appContext);
    void registerAuthMethod(Context appContext, AuthMethod authMethod);
    boolean isLoggedIn(Context appContext);
    void resetSession(Context appContext);
    void clearCredentials(Context appContext);
    Intent getAuthIntent(Context appContext, Bundle bundle);
    void onActivityCreate(Activity activity);
    void onActivityResume(Activity activity);
    void onActivityPause(Activity activity);
    void onActivityDestroy(Activity activity);
    void trackEvent(String id, JSONObject jsonObject);
    void logError(Exception e);
    void clearProperty(String name);
    void setProperty(String name, Object object);
    int getPlatform();
    String getResponse(String origin, String path, String dataString);
    void saveStored(Context appContext, String key, String value);
    void removeStored(Context appContext, String key);
    String getStored(Context appContext, String key);
    HttpResponse postData(String url, byte[] data, String mediaType, ContentValues headers) throws IOException;
    String getData(String origin, String path, String dataString);
}
