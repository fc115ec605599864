/*
 * Pairs a route with its extras, and passes validity and sameness questions to that route.
 */
package com.quabelia.airtellite.routes;

import android.os.Bundle;

import com.quabelia.airtellite.navigation.Page;

public class RouteEntry {
    public Page route;
    public Bundle extras = null;

    public RouteEntry(Page route, Bundle extras) {
        this.route = route;
        this.extras = extras;
    }

    public boolean isValid() {
        return route.isValidArguments(extras);
    }

    public boolean isSameAs(RouteEntry oldRoute) {
        boolean sameRoute = route.equals(oldRoute.route);
        // Same only when the routes are equal and canReuse returns false. For CategoryRoute that
        // means the alias matches; for AccountRoute any two equal entries match.
        return sameRoute && !route.canReuse(extras, oldRoute.extras);
    }
}
