package com.quabelia.appboywrapperlibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelia.login.AuthCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the maker's Appboy wrapper library, which is not served: nothing leaves the device;
 * each event and user property is logged and kept in memory, and the in-app message screen says
 * that no message has arrived.
 */
public class AppboyWrapper {

    public static final List<String> sent = new CopyOnWriteArrayList<>();

    public AppboyWrapper(AuthCallback sink) {
    }

    public void init(Context context, String key) {
    }

    public void logEvent(Activity activity, String event, JSONObject properties) {
        Log.i("Appboy", event + " " + properties);
        sent.add(event);
    }

    public void setUserProperty(Activity activity, String key, Object value) {
        Log.i("Appboy", key + "=" + value);
        sent.add(key);
    }

    public void showInAppMessage(FragmentTransaction transaction, int containerId, String tag) {
        transaction.replace(containerId, new InAppMessageFragment(), tag);
    }

    public static class InAppMessageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getContext());
            text.setPadding(48, 48, 48, 48);
            text.setText("No news or alerts yet.");
            return text;
        }
    }
}
