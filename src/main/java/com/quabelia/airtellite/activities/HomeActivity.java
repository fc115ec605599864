/*
 * Home screen: lists a GamesQuery in a LinearListFragment, marks the home navigation entry, and
 * uses the home header string as its title.
 */
package com.quabelia.airtellite.activities;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.LinearListFragment;
import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.repository.query.GamesQuery;
import com.quabelia.airtellite.views.ScreenView;

public class HomeActivity extends PresenterActivity {
    @Override
    String getScreenName() {
        return "Home";
    }

    @Override
    public int getCheckedMenuId() {
        return R.id.nav_home;
    }

    @Override
    protected ScreenView createPresenterBinder() {
        // Looks up the fragment first, so a restored one is reused instead of a second one being
        // added.
        LinearListFragment fragment = (LinearListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = new LinearListFragment();
            replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        return fragment;
    }

    @Override
    protected CardQuery createPresenterRequest() {
        return new GamesQuery();
    }

    @Override
    String getTitleText() {
        return getApplicationContext().getString(R.string.home_header);
    }


}
