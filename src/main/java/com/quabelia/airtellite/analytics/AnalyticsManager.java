/*
 * Concrete TrackerManager for the app. It holds the activity, context and preference store the
 * base class asks for, sends log output to the shared Log facade, and reports Wi-Fi as enabled.
 * Constructing it records a UTC install date once per store and sends it as a people property to
 * every tracker. The *_KEYS arrays each select a single tracker in track and setPeopleProperty
 * calls.
 */
package com.quabelia.airtellite.analytics;

import android.app.Activity;
import android.content.Context;

import com.quabelia.airtellite.preferences.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AnalyticsManager extends TrackerManager {
    Activity activity;
    Context context;
    PreferenceStore store;

    /**
     * Each array holds one tracker key, and matchesKey compares it with getKey, so these strings
     * must equal what the tracker classes return.
     */
    public static final String [] AMPLITUDE_KEYS = { "AMPLITUDE" };
    public static final String [] APPBOY_KEYS = { "APPBOY" };
    public static final String [] APPSFLYER_KEYS = { "APPSFLYER" };

    public AnalyticsManager(Context mainContext, Activity mainActivity, ArrayList<Tracker> trackers, PreferenceStore mainStore ) {
        super(trackers);
        store = mainStore;
        activity = mainActivity;
        context = mainContext;
        // This runs last so that getStore and getContext, which setUserPropertyOnce uses, already
        // return the assigned fields.
        trackInstallDate();
    }

    public static String utcTimestamp(){
        // The pattern gives second precision with no zone suffix, and the formatter is set to UTC,
        // so the text does not depend on the device's time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }

    @Override
    public void logMessage(String message) {
        com.quabelia.airtellite.util.Log.logMessage(message);
    }

    void trackInstallDate(){
        String installDate = AnalyticsManager.utcTimestamp();
        // Only the first construction against a given store saves and sends the date. Later runs
        // find the saved key and skip, so the first recorded time is kept.
        if(setUserPropertyOnce("Install Date", installDate)){
            setPeopleProperty(ALL_KEYS, "Install Date", installDate);
        }
    }

    @Override
    public void logError(Exception e) {
        com.quabelia.airtellite.util.Log.logError(e);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isWifiEnabled() {
        // Through addDefaultProperties, every event gets "Wifi Enabled" set to true, whatever the
        // actual network state.
        return true;
    }

    @Override
    public PreferenceStore getStore() {
        return store;
    }
}
