/*
 * Game details screen: loads a GameDetailsQuery for the "AppId" intent extra into a
 * LinearListFragment and uses its own layout, which has a play button. The button rebuilds an
 * AppEntry from the AppId, AppName, AppUrl and AppPrice extras and dispatches a PlayGameAction.
 * Whoever starts this screen must therefore set all four extras.
 */
package com.quabelia.airtellite.activities;

import android.os.Bundle;
import android.view.View;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.action.PlayGameAction;
import com.quabelia.airtellite.list.LinearListFragment;
import com.quabelia.airtellite.model.AppEntry;
import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.repository.query.GameDetailsQuery;
import com.quabelia.airtellite.views.ScreenView;
import com.quabelia.airtellite.util.StringUtils;

public class GameDetailsActivity extends PresenterActivity {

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
    public int getLayoutId() {
        return R.layout.game_details_activity_main;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Wired in onPostCreate, after onCreate has set the layout, so the play button can be
        // found.
        findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayGameAction playGameAction = new PlayGameAction(GameDetailsActivity.this,
                        new AppEntry(getAppId(), getAppName(), getAppUrl(), getAppPrice()));
                GameDetailsActivity.this.dispatchAction(playGameAction);
            }
        });

    }

    @Override
    String getScreenName() {
        return "GameDetails";
    }

    @Override
    protected boolean canProceed() {
        // isNullOrEmpty covers both a missing and an empty AppId, matching the null query returned
        // below.
        return !StringUtils.isNullOrEmpty(getAppId());
    }

    @Override
    protected CardQuery createPresenterRequest() {
        String appId = getAppId();
        if (!StringUtils.isNullOrEmpty(appId)) {
            return new GameDetailsQuery(appId);
        } else {
            return null;
        }
    }

    private String getAppId() {
        return getExtraString("AppId");
    }

    private String getAppUrl() {
        return getExtraString("AppUrl");
    }

    private String getAppName() {
        return getExtraString("AppName");
    }

    private String getAppPrice() { return getExtraString("AppPrice"); }

    @Override
    String getTitleText() {
        return getAppName();
    }
}
