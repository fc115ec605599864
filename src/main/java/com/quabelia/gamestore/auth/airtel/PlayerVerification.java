/*
 * Reads a result as verified when its verified field is nonzero. A missing field counts as
 * unverified.
 */
package com.quabelia.gamestore.auth.airtel;

import org.json.JSONObject;

public class PlayerVerification {

    public static boolean isVerified(JSONObject result) {
        return result.optInt("verified") != 0;
    }

}
