/*
 * Pairs an auth type with the profile string returned by that sign-in, as stored through
 * AuthServices.
 */
package com.quabelia.gamestore.auth;

/**
 * A completed sign-in: its auth type and the profile JSON it returned.
 */
public class AuthMethod {
    public final String type;
    public final String profile;

    public AuthMethod(String type, String profile) {
        this.type = type;
        this.profile = profile;
    }
}
