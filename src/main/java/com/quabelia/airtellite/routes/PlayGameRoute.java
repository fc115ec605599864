/*
 * Route to PlayGameActivity. It keeps GameDetailsRoute's AppId-based canReuse but does not require
 * AppPrice.
 */
package com.quabelia.airtellite.routes;

import android.os.Bundle;

import com.quabelia.airtellite.activities.PlayGameActivity;
import com.quabelia.airtellite.util.StringUtils;

public class PlayGameRoute extends GameDetailsRoute {

    @Override
    public String getType() {
        return "PlayGame";
    }

    @Override
    public boolean isValidArguments(Bundle extras) {
        final String appId = extras.getString("AppId");
        final String appName = extras.getString("AppName");
        final String appUrl = extras.getString("AppUrl");
        // These are the parent's checks without the price, so extras from playGameArgs pass here
        // but would fail GameDetailsRoute.
        return !StringUtils.isNullOrEmpty(appId) && !StringUtils.isNullOrEmpty(appName)
                && !StringUtils.isNullOrEmpty(appUrl);
    }

    /**
     * Writes the three keys that isValidArguments checks.
     */
    public static Bundle playGameArgs(String appId, String appName, String appUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("AppId", appId);
        bundle.putString("AppName", appName);
        bundle.putString("AppUrl", appUrl);
        return bundle;
    }

    @Override
    public Class getActivityClass() {
        return PlayGameActivity.class;
    }
}
