/*
 * Terms of service screen: shows a TermsQuery in a LinearListFragment and returns a
 * TextSplitPresenter wrapping the base presenter. The title comes from the terms and conditions
 * header string.
 */
package com.quabelia.airtellite.activities;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.LinearListFragment;
import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.repository.query.TermsQuery;
import com.quabelia.airtellite.presenter.Presenter;
import com.quabelia.airtellite.presenter.TextSplitPresenter;
import com.quabelia.airtellite.views.ScreenView;

public class TermsOfServiceActivity extends PresenterActivity {

    @Override
    protected CardQuery createPresenterRequest() {
        return new TermsQuery();
    }

    @Override
    protected ScreenView createPresenterBinder() {
        // A restored fragment in contentFrame is reused; a new one is added only when none is
        // found.
        LinearListFragment fragment = (LinearListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (fragment == null) {
            fragment = new LinearListFragment();
            replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        return  fragment;
    }

    @Override
    protected Presenter createPresenter() {
        // The superclass presenter is built first and passed to the wrapper, which is returned in
        // its place.
        Presenter presenter = super.createPresenter();
        return new TextSplitPresenter(presenter);
    }

    @Override
    String getTitleText() {
        return getResources().getString(R.string.terms_and_conditions_header);
    }

    @Override
    String getScreenName() {
        return "TermsOfService";
    }
}
