/*
 * Opens a URL with an ACTION_VIEW intent and proceeds at once, without waiting on the app that
 * handles it; cancels the queue if the activity is not resumed.
 */
package com.quabelia.airtellite.action;

import android.content.Intent;
import android.net.Uri;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.activities.BaseNavigationActivity;

public class OpenUrlAction implements Action {

    private final BaseNavigationActivity activity;
    private final String url;

    public OpenUrlAction(BaseNavigationActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public boolean canRun(AirtelLightApplication app) {
        return true;
    }

    @Override
    public void prepare(ActionQueue queue) {
    }

    @Override
    public void execute(ActionQueue queue) {
        if (!activity.isActivityResumed()) {
            queue.cancelAll();
        } else {
            // ACTION_VIEW with the parsed Uri lets the system pick an app that handles that kind
            // of link, such as a browser for http addresses.
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(openUrlIntent);
            queue.proceed();
        }
    }

    @Override
    public void finish(ActionQueue queue) {
    }
    
}
