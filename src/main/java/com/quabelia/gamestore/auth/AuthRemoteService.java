/*
 * Declares the service's three calls and a Stub base that AuthService implements. Because
 * asInterface only casts, a client gets a usable object only from a binder in its own process; any
 * other binder yields null.
 */
package com.quabelia.gamestore.auth;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The calls of the bound sign-in service. The service runs in the app's own process, so the binder
 * handed to onServiceConnected is the Stub itself.
 */
public interface AuthRemoteService {

    /**
     * Starts sign-in in the background; the answer holds START_STATUS.
     */
    Bundle login(String type, String packageName, Bundle options);

    /**
     * The answer holds AUTHENTICATION_STATUS.
     */
    Bundle refresh(Bundle options);

    /**
     * The sign-in screen for the given auth type.
     */
    PendingIntent getPendingAuth(String type, Bundle options);

    abstract class Stub extends Binder implements AuthRemoteService {
        /**
         * Null for a null binder or one that is not a Stub.
         */
        public static AuthRemoteService asInterface(IBinder binder) {
            // For a binder from another process this is a proxy, not a Stub, so the answer is
            // null.
            return binder instanceof Stub ? (Stub) binder : null;
        }
    }
}
