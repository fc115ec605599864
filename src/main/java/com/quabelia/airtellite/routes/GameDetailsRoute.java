/*
 * Route to GameDetailsActivity for one app, identified by AppId. isValidArguments requires AppId,
 * AppName, AppUrl and AppPrice to all be non-empty, which are the four keys gameDetailsArgs
 * writes. PlayGameRoute extends this class and inherits its canReuse.
 */
package com.quabelia.airtellite.routes;

import android.os.Bundle;

import com.quabelia.airtellite.activities.GameDetailsActivity;
import com.quabelia.airtellite.util.StringUtils;
import com.quabelia.airtellite.navigation.Page;

public class GameDetailsRoute extends Page {

    @Override
    public String getType() {
        return "GameDetails";
    }

    @Override
    public boolean isValidArguments(Bundle extras) {
        final String appId = extras.getString("AppId");
        final String appName = extras.getString("AppName");
        final String appUrl = extras.getString("AppUrl");
        final String price = extras.getString("AppPrice");
        return !StringUtils.isNullOrEmpty(appId) && !StringUtils.isNullOrEmpty(appName)
                && !StringUtils.isNullOrEmpty(appUrl) && !StringUtils.isNullOrEmpty(price);
    }

    @Override
    public boolean canReuse(Bundle newParams, Bundle oldParams) {
        final String newAppId = newParams.getString("AppId");
        final String oldAppId = oldParams.getString("AppId");

        // True only when the AppIds differ, so two entries with the same AppId count as the same
        // page even if the name, url or price changed.
        return !StringUtils.equals(newAppId, oldAppId);
    }

    @Override
    public Class<GameDetailsActivity> getActivityClass() {
        return GameDetailsActivity.class;
    }

    /**
     * A null or empty argument gives extras that isValidArguments rejects.
     */
    public static Bundle gameDetailsArgs(String appId, String appName, String appUrl, String price) {
        Bundle bundle = new Bundle();
        bundle.putString("AppId", appId);
        bundle.putString("AppName", appName);
        bundle.putString("AppUrl", appUrl);
        bundle.putString("AppPrice", price);
        return bundle;
    }
}
