/*
 * Generic list screen whose content comes from a NamedQuery for the "PageAlias" intent extra and
 * whose title is the "HEADER" extra, shown in a LinearListFragment. The same activity serves any
 * page alias, so the caller picks both content and title through extras.
 */
package com.quabelia.airtellite.activities;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.LinearListFragment;
import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.repository.query.NamedQuery;
import com.quabelia.airtellite.views.ScreenView;

public class GenericListViewActivity extends PresenterActivity {
    @Override
    protected CardQuery createPresenterRequest() {
        return new NamedQuery(getExtraString("PageAlias"));
    }

    @Override
    String getScreenName() {
        return "GenericList";
    }

    @Override
    protected ScreenView createPresenterBinder() {
        LinearListFragment fragment = (LinearListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = new LinearListFragment();
            replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        return fragment;
    }

    @Override
    String getTitleText() {
        return getExtraString("HEADER");
    }
}
