/*
 * Fans analytics calls out to a list of Tracker back ends. Callers pass an array of tracker keys,
 * and matchesKey picks each tracker whose getKey is in the array, or every tracker when the array
 * contains "ALL". Events first get the default properties merged in, while people properties go
 * straight through. Subclasses supply logging, context, activity, Wi-Fi state and the preference
 * store that setUserPropertyOnce uses.
 */
package com.quabelia.airtellite.analytics;

import android.app.Activity;
import android.content.Context;

import com.quabelia.airtellite.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class TrackerManager {
    /**
     * Passing this array selects every tracker through the "ALL" check in matchesKey.
     */
    public static String [] ALL_KEYS = {"ALL"};
    ArrayList<Tracker> trackers;
    /**
     * This starts empty, and each of its entries is copied into every tracked event's properties
     * by addDefaultProperties.
     */
    JSONObject superProperties;

    public TrackerManager(ArrayList<Tracker> trackers){
        superProperties = new JSONObject();
        this.trackers = trackers;
    }

    abstract void logMessage(String message);
    abstract void logError(Exception e);
    abstract Context getContext();
    abstract Activity getActivity();
    abstract boolean isWifiEnabled();
    abstract PreferenceStore getStore();

    public void initTrackers(Context context, String key){
        for(Tracker tracker : trackers){
            // Each tracker receives the subclass's getContext(), not the context argument.
            tracker.init(getContext(), key);
        }
    }

    public boolean matchesKey(String[] keys, String key){
        // For example, keys {"APPBOY"} match only the tracker keyed "APPBOY", while {"ALL"}
        // matches every tracker. A null keys array throws.
        return (Arrays.asList(keys).contains(key) || Arrays.asList(keys).contains("ALL"));
    }

    public void track(String[] keys, String event, JSONObject properties){
        // A null properties object is replaced so defaults can still be added. A non-null one is
        // changed in place, so the caller's object gains the default keys.
        if(properties == null)
            properties = new JSONObject();
        addDefaultProperties(properties);
        for(Tracker tracker : trackers) {
            if(matchesKey(keys, tracker.getKey())) {
                // Every matched tracker receives the same properties object.
                tracker.track(this, event, properties);
            }
        }
    }
    public void addDefaultProperties(JSONObject properties){

        Iterator<String> keys = superProperties.keys();
        try {
            // Super properties are copied after this entry, so they overwrite it and any caller
            // key of the same name. A failed put is logged and stops the remaining copies.
            properties.put("Wifi Enabled", isWifiEnabled());

            while (keys.hasNext()) {
                String key = keys.next();
                properties.put(key, superProperties.get(key));
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    public void setPeopleProperty(String[] keys, String key, Object value){
        for(Tracker tracker : trackers) {
            if(matchesKey(keys, tracker.getKey())) {
                tracker.setPeopleProperty(this, key, value);
            }
        }
    }
    /**
     * Returns true only when it stored the value, which happens when the store named key reports
     * no valid value for key. Later calls return false.
     */
    public boolean setUserPropertyOnce(String key, String defaultValue){
        PreferenceStore store = getStore();
        if(store.hasValidValue(getContext(), key, key)){
            return false;
        }
        store.save(getContext(), key, key, defaultValue);
        return true;
    }

    public List<Tracker> getTrackers() {
        // This is a read-only view over the live list, so later changes to the backing list show
        // through it.
        return Collections.unmodifiableList(trackers);
    }

}
