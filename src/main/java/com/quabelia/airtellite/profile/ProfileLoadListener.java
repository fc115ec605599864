/*
 * Receives the profile once a load succeeds, or a failure notice when it does not.
 */
package com.quabelia.airtellite.profile;

public interface ProfileLoadListener
{
    void onProfileLoaded(final Profile profile);

    void onLoadFailed();
}
