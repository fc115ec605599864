/*
 * Adapts an AppboyWrapper to the Tracker contract under the key "APPBOY". Events and user
 * properties are logged through the manager and then forwarded along with the manager's current
 * activity, so both depend on getActivity returning a usable Activity. It also exposes the
 * wrapper's in-app message display, which takes a fragment transaction, a container view id and a
 * tag.
 */
package com.quabelia.airtellite.analytics;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;

import com.quabelia.login.AuthCallback;

import org.json.JSONObject;

public class AppboyTracker extends Tracker {
    com.quabelia.appboywrapperlibrary.AppboyWrapper appboy;


    public AppboyTracker(AuthCallback sink){
        appboy = new com.quabelia.appboywrapperlibrary.AppboyWrapper(sink);
    }

    @Override
    public String getKey() {
        return "APPBOY";
    }

    @Override
    public void init(Context context, String key) {
        appboy.init(context, key);
    }

    @Override
    public void track(TrackerManager manager, String event, JSONObject properties) {
        manager.logMessage("NATIVE TRACKER APPBOY SEND EVENT: " + event);
        // The activity is read from the manager at call time, not stored when the tracker is
        // built.
        appboy.logEvent(manager.getActivity(), event, properties);
    }

    @Override
    public void setPeopleProperty(TrackerManager manager, String key, Object value) {
        manager.logMessage("NATIVE TRACKER APPBOY PEOPLE SET: " + key + "=" + value);
        appboy.setUserProperty(manager.getActivity(), key, value);
    }

    public void showInAppMessage( FragmentTransaction fragmentManager, int containerId, String tag){
        appboy.showInAppMessage(fragmentManager, containerId, tag);
    }
}
