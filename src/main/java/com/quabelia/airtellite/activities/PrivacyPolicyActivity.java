/*
 * Privacy policy screen: shows a PrivacyPolicyQuery in a LinearListFragment and returns a
 * TextSplitPresenter wrapping the presenter the superclass would have used. The title comes from
 * the privacy_policy string resource.
 */
package com.quabelia.airtellite.activities;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.LinearListFragment;
import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.repository.query.PrivacyPolicyQuery;
import com.quabelia.airtellite.presenter.Presenter;
import com.quabelia.airtellite.presenter.TextSplitPresenter;
import com.quabelia.airtellite.views.ScreenView;

public class PrivacyPolicyActivity extends PresenterActivity {
    @Override
    protected CardQuery createPresenterRequest() {
        return new PrivacyPolicyQuery();
    }

    @Override
    protected ScreenView createPresenterBinder() {
        // An existing fragment in contentFrame is reused; a new one is added only when none is
        // found.
        LinearListFragment fragment = (LinearListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = new LinearListFragment();
            replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        return fragment;
    }

    @Override
    protected Presenter createPresenter() {
        // The base presenter is created first and handed to TextSplitPresenter, which is returned
        // in its place.
        Presenter presenter = super.createPresenter();
        return new TextSplitPresenter(presenter);
    }

    @Override
    String getTitleText() {
        return getResources().getString(R.string.privacy_policy);
    }

    @Override
    String getScreenName() {
        return "PrivacyPolicy";
    }
}
