/*
 * Listener for auth results; AuthAction proceeds on success and cancels on error.
 */
package com.quabelia.airtellite.action;

import android.os.Bundle;

public interface AuthCallback {

    void onAuthSuccess(Bundle userData);

    void onAuthError(Bundle error);

}
