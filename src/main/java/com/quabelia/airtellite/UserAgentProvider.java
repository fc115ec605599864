/*
 * Supplies a user-agent string, worked out from the Context passed on each call.
 */
package com.quabelia.airtellite;

import android.content.Context;

public interface UserAgentProvider {
    String getUserAgent(Context context);
}
