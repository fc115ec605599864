/*
 * Route to WebViewActivity for a page given by "Url", with its title under "HEADER". Both must be
 * non-empty, and webViewArgs writes exactly those two keys.
 */
package com.quabelia.airtellite.routes;

import android.os.Bundle;

import com.quabelia.airtellite.activities.WebViewActivity;
import com.quabelia.airtellite.util.StringUtils;
import com.quabelia.airtellite.navigation.Page;

public class WebViewRoute extends Page {

    @Override
    public String getType() {
        return "WebView";
    }

    @Override
    public boolean canReuse(Bundle newParams, Bundle oldParams) {
        final String oldUrl = newParams.getString("Url");
        final String newUrl = oldParams.getString("Url");

        // True only when the two Url extras differ, so RouteEntry treats entries with the same Url
        // as the same page even if HEADER changed.
        return !StringUtils.equals(oldUrl, newUrl);
    }

    @Override
    public boolean isValidArguments(Bundle extras) {
        final String url = extras.getString("Url");
        final String title = extras.getString("HEADER");
        return !StringUtils.isNullOrEmpty(url) && !StringUtils.isNullOrEmpty(title);
    }

    @Override
    public Class getActivityClass() {
        return WebViewActivity.class;
    }

    /**
     * The argument order is header first, then url.
     */
    public static Bundle webViewArgs(String header, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("HEADER", header);
        bundle.putString("Url", url);
        return bundle;
    }
}
