/*
 * Called after a merge has changed the profile group the listener was registered for, with the
 * merged profile.
 */
package com.quabelia.airtellite.profile;

public interface ProfileUpdateListener
{
    void onProfileUpdated(final Profile newProfile);
}
