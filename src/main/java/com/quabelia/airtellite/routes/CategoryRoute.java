/*
 * Route that opens CategoryActivity for one category, keyed by the "alias" extra. isValidArguments
 * requires that extra to be non-empty.
 */
package com.quabelia.airtellite.routes;

import android.os.Bundle;

import com.quabelia.airtellite.activities.CategoryActivity;
import com.quabelia.airtellite.util.StringUtils;
import com.quabelia.airtellite.navigation.Page;

public class CategoryRoute extends Page {

    @Override
    public String getType() {
        return "Category";
    }

    @Override
    public boolean isValidArguments(Bundle extras) {
        final String alias = extras.getString("alias");
        return !StringUtils.isNullOrEmpty(alias);
    }

    @Override
    public boolean canReuse(Bundle newParams, Bundle oldParams) {
        final String newAlias = newParams.getString("alias");
        final String oldAlias = oldParams.getString("alias");

        // True only when the aliases differ, so RouteEntry.isSameAs counts two entries as the same
        // page only when the alias matches.
        return !StringUtils.equals(newAlias, oldAlias);
    }

    @Override
    public Class getActivityClass() {
        return CategoryActivity.class;
    }

    /**
     * Builds the extras this route expects. groupId goes under "alias". name is carried along but
     * never checked.
     */
    public static Bundle categoryArgs(String groupId, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("alias", groupId);
        bundle.putString("name", name);
        return bundle;
    }
}
