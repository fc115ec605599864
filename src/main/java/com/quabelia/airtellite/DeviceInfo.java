package com.quabelia.airtellite;

/**
 * Device properties: model, release, screen size and SDK level.
 */
public interface DeviceInfo {
    String getModel();
    String getRelease();
    int getScreenSize();
    int getSdkInt();
}
