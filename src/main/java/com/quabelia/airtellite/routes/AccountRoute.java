/*
 * Route for the account screen. It is always valid, and canReuse always returns false, so
 * RouteEntry treats two equal Account entries as the same whatever their extras.
 */
package com.quabelia.airtellite.routes;

import android.os.Bundle;

import com.quabelia.airtellite.activities.AccountActivity;
import com.quabelia.airtellite.navigation.Page;

public class AccountRoute extends Page {

    @Override
    public String getType() {
        return "Account";
    }

    @Override
    public boolean canReuse(Bundle newParams, Bundle oldParams) {
        return false;
    }

    @Override
    public boolean isValidArguments(Bundle extras) {
        return true;
    }

    @Override
    public Class<AccountActivity> getActivityClass() {
        return AccountActivity.class;
    }
}
