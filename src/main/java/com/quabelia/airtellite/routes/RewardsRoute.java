/*
 * Route that maps the "Rewards" type to RewardsActivity, taking validation and reuse from Page.
 */
package com.quabelia.airtellite.routes;

import com.quabelia.airtellite.activities.RewardsActivity;
import com.quabelia.airtellite.navigation.Page;

public class RewardsRoute extends Page {

    @Override
    public String getType() {
        return "Rewards";
    }

    @Override
    public Class getActivityClass() {
        return RewardsActivity.class;
    }
}
