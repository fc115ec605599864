/*
 * Route that maps the "TermsOfService" type to TermsOfServiceActivity; validation and reuse come
 * from Page.
 */
package com.quabelia.airtellite.routes;

import com.quabelia.airtellite.activities.TermsOfServiceActivity;
import com.quabelia.airtellite.navigation.Page;

public class TermsOfServiceRoute extends Page {

    @Override
    public String getType() {
        return "TermsOfService";
    }

    @Override
    public Class<TermsOfServiceActivity> getActivityClass() {
        return TermsOfServiceActivity.class;
    }
}
