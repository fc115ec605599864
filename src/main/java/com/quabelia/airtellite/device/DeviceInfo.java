/*
 * Implements the app's DeviceInfo interface. It reports the platform release, SDK level and model
 * straight from the Build constants, and a screen-size number taken from the context's current
 * configuration.
 */
package com.quabelia.airtellite.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class DeviceInfo implements com.quabelia.airtellite.DeviceInfo {
    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    @Override
    public String getRelease() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public int getScreenSize() {
        int size;
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masks screenLayout down to its size bits: large gives 8, normal gives 4, small gives 2,
        // and anything else, such as xlarge or undefined, gives 16.
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            size = 8;
        } else if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            size = 4;
        } else if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            size = 2;
        } else {
            size = 16;
        }
        return size;
    }
}
