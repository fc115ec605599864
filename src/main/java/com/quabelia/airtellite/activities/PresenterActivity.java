/*
 * Adds a presenter and its view binder on top of the base activity. After the base onCreate has
 * wired services, it builds a presenter if canProceed allows, attaches the binder as its view and
 * links the binder back to it. The default presenter is a ListPresenter driven by the card query
 * the subclass supplies.
 */
package com.quabelia.airtellite.activities;

import android.os.Bundle;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.AppModules;
import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.presenter.ListPresenter;
import com.quabelia.airtellite.presenter.Presenter;
import com.quabelia.airtellite.views.ScreenView;

public abstract class PresenterActivity extends BaseNavigationActivity {

    private Presenter presenter;
    private ScreenView presenterBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the gate fails, the activity finishes and no presenter or binder is created.
        if (!canProceed()) {
            finish();
        } else {

            Presenter presenter = createPresenter();
            if(presenter == null)
                finish();
            this.presenter = presenter;
            presenterBinder = createPresenterBinder();
            presenter.attachView(presenterBinder);
            // The binder may be null; only the back-link from binder to presenter is guarded.
            if (presenterBinder != null) {
                presenterBinder.setPresenter(presenter);
            }
        }
    }

    /**
     * Returns null when createPresenterRequest returns null. It relies on mainExecutor, picasso
     * and authClient, which the base onCreate has already set.
     */
    protected Presenter createPresenter() {
	    CardQuery cardQueryRequest = createPresenterRequest();
	    Presenter presenter = null;
        if (cardQueryRequest != null) {
            AirtelLightApplication appContext = getApp();
            presenter = new ListPresenter(AppModules.createCardLoader(getAuthService(), mainExecutor, appContext.getDiskCache()), cardQueryRequest, getAuthService(), picasso, getNavigator(), mainExecutor, authClient, appContext.getExecutor(), appContext.getActionQueue(), this);
        }
        return presenter;
    }

    protected abstract CardQuery createPresenterRequest();

    protected abstract ScreenView createPresenterBinder();

    public Presenter getPresenter() {
        return presenter;
    }
}
