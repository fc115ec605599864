/*
 * Phone sign-in flow inherited unchanged, reporting AUTH_SPRINT as its auth type.
 */
package com.quabelia.gamestore.auth.airtel;

import com.quabelia.gamestore.auth.AuthContext;
import com.quabelia.gamestore.auth.AuthServices;

public class CarrierAuthHandler extends PhoneAuthHandler {

    public String getAuthType() { return "AUTH_SPRINT"; }

    public CarrierAuthHandler(AuthContext session, AuthServices client) {
        super(session, client);
    }
}
