/*
 * Supplies the device fingerprint from DeviceUtils wherever a UserAgentProvider is expected, so
 * callers asking for a user agent receive that fingerprint instead.
 */
package com.quabelia.airtellite.device;

import android.content.Context;

import com.quabelia.airtellite.UserAgentProvider;
import com.quabelia.gamestore.common.DeviceUtils;

/**
 * Returns the identifier of this device.
 */
public class DeviceIdProvider implements UserAgentProvider {

    /**
     * The user agent reported here is the device fingerprint, not a browser-style agent string.
     */
    @Override
    public String getUserAgent(Context context) {
        return DeviceUtils.getDeviceFingerprint(context);
    }
}
