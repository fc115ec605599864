package com.quabelia.airtellite.auth;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.AppModules;
import com.quabelia.airtellite.api.ApiClient;
import com.quabelia.gamestore.auth.AuthCallbackActivity;
import com.quabelia.gamestore.auth.AuthServices;

public class AuthServiceImplementation extends AuthCallbackActivity{

    ApiClient airtelService;

    @Override
    public AuthServices getAuthServices() {
        if(airtelService == null)
            airtelService = AppModules.createNetworkSource(this, ((AirtelLightApplication)getApplication()).getHttpClient());
        return airtelService;
    }

}
