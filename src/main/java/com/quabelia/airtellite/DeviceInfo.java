package com.quabelia.airtellite;

/**
 * Device properties: model, release, screen width and SDK level.
 */
public interface DeviceInfo {
    String getModel();
    String getRelease();
    int getScreenWidth();
    int getSdkInt();
}
