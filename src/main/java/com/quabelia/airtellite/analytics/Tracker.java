/*
 * Base type for analytics back ends. TrackerManager initializes each one with a user key and
 * selects them by getKey to forward events and people properties.
 */
package com.quabelia.airtellite.analytics;

import android.content.Context;

import org.json.JSONObject;

public abstract class Tracker {
    abstract void init(Context context, String key);
    public abstract String getKey();
    abstract void track(TrackerManager manager, String event, JSONObject properties);
    abstract void setPeopleProperty(TrackerManager manager, String key, Object value);
}
