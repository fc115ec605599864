package com.quabelia.amplitudewrapperlibrary;

import android.content.Context;
import android.util.Log;

import com.quabelia.login.AuthCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the maker's Amplitude wrapper library, which is not served: nothing leaves the
 * device; each event and user property is logged and kept in memory, in the order sent.
 */
public class AmplitudeWrapper {

    public static final List<String> sent = new CopyOnWriteArrayList<>();

    public AmplitudeWrapper(AuthCallback sink) {
    }

    public void init(Context context, String key) {
    }

    public void logEvent(String event, JSONObject properties) {
        Log.i("Amplitude", event + " " + properties);
        sent.add(event);
    }

    public void setUserProperty(String key, Object value) {
        Log.i("Amplitude", key + "=" + value);
        sent.add(key);
    }
}
