/*
 * Category screen that lists the category named by the "alias" intent extra in a GridListFragment,
 * with the "name" extra as its title. canProceed and createPresenterRequest both rest on getAlias,
 * so a missing or empty alias gives false and a null query. Its API client uses 120-second connect
 * and read timeouts on top of the app's shared HTTP client.
 */
package com.quabelia.airtellite.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.quabelia.airtellite.AppModules;
import com.quabelia.airtellite.R;
import com.quabelia.airtellite.api.ApiClient;
import com.quabelia.airtellite.list.GridListFragment;
import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.repository.query.CategoriesQuery;
import com.quabelia.airtellite.views.ScreenView;
import com.quabelia.airtellite.util.StringUtils;

import java.util.concurrent.TimeUnit;

public class CategoryActivity extends PresenterActivity {

    @Override
    public String getScreenName() {
        return "Category";
    }

    @Override
    protected ScreenView createPresenterBinder() {
        GridListFragment fragment = (GridListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = new GridListFragment();
            replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }

        return fragment;
    }

    @Override
    protected boolean canProceed() {
        return !TextUtils.isEmpty(getAlias());
    }

    @Override
    protected CardQuery createPresenterRequest() {
        String alias = getAlias();
        // getAlias never returns null, so this empty check matches the one in canProceed.
        if (!alias.equals("")) {
            return new CategoriesQuery(alias);
        } else {
            return null;
        }
    }

    private String getAlias() {
        // Falls back to an empty string when there are no extras or the alias is null or empty;
        // getCategoryName below does the same for "name".
        String alias = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("alias");
            if (!StringUtils.isNullOrEmpty(title)) {
                alias = title;
            }
        }

        return alias;
    }

    private String getCategoryName() {
        String title = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String tmp = extras.getString("name");
            if (!StringUtils.isNullOrEmpty(tmp)) {
                title = tmp;
            }
        }

        return title;
    }

    @Override
    String getTitleText() {
        return getCategoryName();
    }

    @Override
    public ApiClient createAuthService() {
        // newBuilder keeps the application client's settings and shares its connection pool,
        // changing only the two timeouts for this screen.
        return AppModules.createApiClient(
                this,
                application.getHttpClient().newBuilder()
                        .connectTimeout(120L, TimeUnit.SECONDS)
                        .readTimeout(120L, TimeUnit.SECONDS)
                        .build()
        );
    }
}
