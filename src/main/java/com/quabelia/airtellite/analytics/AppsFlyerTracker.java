/*
 * Adapts an AppsFlyerWrapper to the Tracker contract under the key "APPSFLYER". init starts the
 * SDK once per process, using the manifest meta-data entry "com.quabelia.AF_KEY". On every call,
 * init then sets the currency to INR and replaces the user id with the given key when they differ.
 * Events are forwarded by name only with an empty map, and people properties are dropped.
 */
package com.quabelia.airtellite.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quabelia.login.AuthCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class AppsFlyerTracker extends Tracker {
    private com.quabelia.appsflyerwrapperlibrary.AppsFlyerWrapper appsFlyer;
    /**
     * This flag is static, so every instance in the process shares one SDK start. It stays false
     * when no manifest key is found, so each later init repeats the lookup.
     */
    private static boolean initialized = false;

    public AppsFlyerTracker(AuthCallback sink){
        appsFlyer = new com.quabelia.appsflyerwrapperlibrary.AppsFlyerWrapper(sink);
    }


    @Override
    public void init(Context context, String key) {
        if(!initialized){
            String afKey = null;
            PackageManager pm = context.getPackageManager();
            // A missing package or missing meta-data leaves afKey null, which skips initialization
            // without throwing.
            try {
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                afKey = info.metaData != null ? info.metaData.getString("com.quabelia.AF_KEY") : null;
            } catch (PackageManager.NameNotFoundException e) {

            }
            if(afKey != null){
                // The application context is cast to Application because the wrapper's init takes
                // that type.
                appsFlyer.init((Application)context.getApplicationContext(), afKey);
                initialized = true;
            }
        }
        String currentKey = appsFlyer.getUserId();

        appsFlyer.setCurrency("INR");

        // key is dereferenced here, so a null key throws. A null currentKey, before any id has
        // been set, counts as different.
        if(!key.equals(currentKey)) {
            appsFlyer.setUserId(key);
        }
    }

    @Override
    public String getKey() {
        return "APPSFLYER";
    }

    @Override
    public void track(TrackerManager manager, String event, JSONObject properties) {
        manager.logMessage("NATIVE TRACKER APPSFLYER SEND EVENT: " + event);
        // Neither the properties argument nor the default properties the manager merged into it
        // are sent; only the event name reaches the wrapper.
        appsFlyer.trackEvent(manager.getContext(), event, new HashMap<String, Object>());
    }

    @Override
    // people properties are not forwarded to AppsFlyer
    void setPeopleProperty(TrackerManager manager, String key, Object value) { }


}
