/*
 * Adapts an AmplitudeWrapper to the Tracker contract under the key "AMPLITUDE", so TrackerManager
 * can route events and user properties to it. The constructor builds the wrapper with the given
 * AuthCallback. init passes the context and key straight through, and each event or property call
 * is logged through the manager before it is forwarded.
 */
package com.quabelia.airtellite.analytics;

import android.content.Context;

import com.quabelia.login.AuthCallback;

import org.json.JSONObject;

public class AmplitudeTracker extends Tracker {
    com.quabelia.amplitudewrapperlibrary.AmplitudeWrapper amplitude;


    public AmplitudeTracker(AuthCallback sink){
        amplitude = new com.quabelia.amplitudewrapperlibrary.AmplitudeWrapper(sink);
    }

    @Override
    public String getKey() {
        // This string must match the entry in AnalyticsManager.AMPLITUDE_KEYS, because matchesKey
        // compares it with the caller's key list.
        return "AMPLITUDE";
    }

    @Override
    public void init(Context context, String key) {
        amplitude.init(context, key);
    }

    @Override
    public void track(TrackerManager manager, String event, JSONObject properties) {
        manager.logMessage("NATIVE TRACKER AMPLITUDE SEND EVENT: " + event);
        amplitude.logEvent(event, properties);
    }

    @Override
    public void setPeopleProperty(TrackerManager manager, String key, Object value) {
        manager.logMessage("NATIVE TRACKER AMPLITUDE PEOPLE SET: " + key + "=" + value);
        amplitude.setUserProperty(key, value);
    }
}
