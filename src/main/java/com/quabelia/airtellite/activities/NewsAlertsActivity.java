/*
 * News and alerts screen. After the base setup, it searches the activity's trackers for the one
 * whose key matches and asks that tracker to show an in-app message in contentFrame. The message
 * is shown inside a fragment transaction that is committed here.
 */
package com.quabelia.airtellite.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.analytics.AppboyTracker;
import com.quabelia.airtellite.analytics.Tracker;

public class NewsAlertsActivity extends BaseNavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppboyTracker tracker = null;
        // If several trackers match, the last one wins; if none matches, no transaction is made
        // and contentFrame stays empty.
        for (Tracker tr : getTracker().getTrackers()) {
            if ("APPBOY".equals(tr.getKey())) {
                tracker = (AppboyTracker) tr;
            }
        }
        if (tracker != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            tracker.showInAppMessage(fragmentTransaction, R.id.contentFrame, null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public int getCheckedMenuId() {
        return R.id.nav_news_and_alerts;
    }

    @Override
    String getScreenName() {
        return "NewsAlerts";
    }

    @Override
    String getTitleText() {
        return getApplicationContext().getString(R.string.news_alerts_header);
    }
}
