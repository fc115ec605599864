/*
 * Route that maps the "NewsAlerts" type to NewsAlertsActivity, taking validation and reuse from
 * Page.
 */
package com.quabelia.airtellite.routes;

import com.quabelia.airtellite.activities.NewsAlertsActivity;
import com.quabelia.airtellite.navigation.Page;

public class NewsAlertsRoute extends Page {

    @Override
    public String getType() {
        return "NewsAlerts";
    }

    @Override
    public Class<NewsAlertsActivity> getActivityClass() {
        return NewsAlertsActivity.class;
    }
}
