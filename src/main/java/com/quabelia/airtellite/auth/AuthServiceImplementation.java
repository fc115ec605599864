/*
 * Service subclass that exposes the app's ApiClient as its AuthServices, created once from the
 * application's HTTP client on first request and reused afterwards.
 */
package com.quabelia.airtellite.auth;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.AppModules;
import com.quabelia.airtellite.api.ApiClient;
import com.quabelia.gamestore.auth.AuthService;
import com.quabelia.gamestore.auth.AuthServices;

public class AuthServiceImplementation extends AuthService{

    ApiClient airtelService;

    @Override
    public AuthServices getAuthServices() {
        if(airtelService == null)
            airtelService = AppModules.createApiClient(this, ((AirtelLightApplication)getApplication()).getHttpClient());
        return airtelService;
    }

}
