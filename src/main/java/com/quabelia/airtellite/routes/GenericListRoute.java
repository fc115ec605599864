/*
 * Route to GenericListViewActivity for a page keyed by "PageAlias". PageAlias and HEADER must both
 * be non-empty.
 */
package com.quabelia.airtellite.routes;

import android.os.Bundle;

import com.quabelia.airtellite.activities.GenericListViewActivity;
import com.quabelia.airtellite.util.StringUtils;
import com.quabelia.airtellite.navigation.Page;

public class GenericListRoute extends Page {

    @Override
    public String getType() {
        return "GenericList";
    }

    @Override
    public boolean canReuse(Bundle newParams, Bundle oldParams) {
        final String newPageAlias = newParams.getString("PageAlias");
        final String oldPageAlias = oldParams.getString("PageAlias");

        // True only when the aliases differ, so RouteEntry counts entries with equal aliases as
        // the same page even when HEADER differs.
        return !StringUtils.equals(newPageAlias, oldPageAlias);
    }

    @Override
    public boolean isValidArguments(Bundle extras) {
        final String pageAlias = extras.getString("PageAlias");
        final String header = extras.getString("HEADER");
        return !StringUtils.isNullOrEmpty(pageAlias) && !StringUtils.isNullOrEmpty(header);
    }

    @Override
    public Class getActivityClass() {
        return GenericListViewActivity.class;
    }
}
