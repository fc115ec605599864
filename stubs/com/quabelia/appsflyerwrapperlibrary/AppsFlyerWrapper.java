package com.quabelia.appsflyerwrapperlibrary;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.quabelia.login.AuthCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's AppsFlyer wrapper library, which is not served: nothing leaves the
 * device; each event is logged and kept in memory with the user id and currency set.
 */
public class AppsFlyerWrapper {

    public static final List<String> sent = new CopyOnWriteArrayList<>();

    private String userId;
    private String currency;

    public AppsFlyerWrapper(AuthCallback sink) {
    }

    public void init(Application application, String devKey) {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void trackEvent(Context context, String event, Map<String, Object> values) {
        Log.i("AppsFlyer", event + " user " + userId + " in " + currency + " " + values);
        sent.add(event);
    }
}
