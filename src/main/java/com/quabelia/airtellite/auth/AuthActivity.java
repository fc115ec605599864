/*
 * Supplies the auth base activity with an ApiClient as its AuthServices, built from the
 * application's HTTP client on first request and reused after that.
 */
package com.quabelia.airtellite.auth;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.AppModules;
import com.quabelia.airtellite.api.ApiClient;
import com.quabelia.gamestore.auth.AuthServices;
import com.quabelia.gamestore.auth.BaseAuthActivity;

public class AuthActivity extends BaseAuthActivity {
    private ApiClient authService;

    @Override
    public AuthServices getAuthServices() {
        if (authService == null) {
            authService = AppModules.createApiClient(this, ((AirtelLightApplication) getApplication())
                    .getHttpClient());
        }
        return authService;
    }
}
