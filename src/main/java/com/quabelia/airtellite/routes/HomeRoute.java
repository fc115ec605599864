/*
 * Route that maps the "Home" type to HomeActivity; argument checks and reuse rules come from Page.
 */
package com.quabelia.airtellite.routes;

import com.quabelia.airtellite.activities.HomeActivity;
import com.quabelia.airtellite.navigation.Page;

public class HomeRoute extends Page {

    @Override
    public String getType() {
        return "Home";
    }

    @Override
    public Class getActivityClass() {
        return HomeActivity.class;
    }
}
