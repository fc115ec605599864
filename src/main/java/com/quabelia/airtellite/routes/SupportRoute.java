/*
 * Route that maps the "Support" type to SupportActivity, taking validation and reuse from Page.
 */
package com.quabelia.airtellite.routes;

import com.quabelia.airtellite.activities.SupportActivity;
import com.quabelia.airtellite.navigation.Page;

public class SupportRoute extends Page {

    @Override
    public String getType() {
        return "Support";
    }

    @Override
    public Class getActivityClass() {
        return SupportActivity.class;
    }
}
