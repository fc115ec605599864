/*
 * Account screen: supplies an AccountQuery and a LinearListFragment to the presenter base class,
 * marks the account entry in the navigation menu, and takes its title from the account header
 * string.
 */
package com.quabelia.airtellite.activities;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.LinearListFragment;
import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.repository.query.AccountQuery;
import com.quabelia.airtellite.views.ScreenView;

public class AccountActivity extends PresenterActivity {
    @Override
    protected CardQuery createPresenterRequest() {
        return new AccountQuery();
    }

    @Override
    String getScreenName() {
        return "Account";
    }

    @Override
    protected ScreenView createPresenterBinder() {
        // A fragment already in contentFrame, such as one the fragment manager restored after
        // recreation, is reused; a new one is added only when none is found.
        LinearListFragment fragment = (LinearListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = new LinearListFragment();
            replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        return fragment;
    }

    @Override
    public int getCheckedMenuId() {
        return R.id.nav_my_account;
    }

    @Override
    String getTitleText() {
        return getApplicationContext().getString(R.string.account_header);
    }
}
