/*
 * Route that maps the "PrivacyPolicy" type to PrivacyPolicyActivity; validation and reuse come
 * from Page.
 */
package com.quabelia.airtellite.routes;

import com.quabelia.airtellite.activities.PrivacyPolicyActivity;
import com.quabelia.airtellite.navigation.Page;

public class PrivacyPolicyRoute extends Page {

    @Override
    public String getType() {
        return "PrivacyPolicy";
    }

    @Override
    public Class<PrivacyPolicyActivity> getActivityClass() {
        return PrivacyPolicyActivity.class;
    }
}
