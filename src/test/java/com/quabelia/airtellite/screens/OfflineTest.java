/*
 * Covers start-up without a usable backend. If BackendServer stops after a good launch, the cards
 * of that launch still show. If it is stopped before any launch, a failed-to-load dialog appears.
 * With no active network, a no-connection dialog appears. Both dialogs close with OK.
 */
package com.quabelia.airtellite.screens;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.quabelia.airtellite.host.Host;
import com.quabelia.airtellite.host.HostedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends HostedTest {

    @Test
    public void startWithTheServerDownShowsTheCardsOfTheLastGoodStart() throws Exception {
        // A first launch with the server up gives a good start to fall back on.
        Host.launch();
        BackendServer.stop();
        Host host = Host.launch();
        assertTrue(host.texts(), host.texts().contains("Star Racer\n  4.4\n"));
        // No error dialog shows when the earlier cards can be shown instead.
        assertNull(host.dialog());
    }

    @Test
    public void failedFirstLoadShowsTheFailedToLoadDialog() {
        // The server is down from the first launch, so there are no earlier cards to show.
        BackendServer.stop();
        Host host = Host.launch();
        assertTrue(host.screen(), host.screen().contains("dialog:\n  Failed to load. Please try again later.\n"));
        host.tap("OK");
        assertNull(host.dialog());
    }

    @Test
    public void noNetworkShowsTheNoConnectionDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection to the app, while
        // BackendServer itself stays up.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host host = Host.launch();
        assertTrue(host.screen(), host.screen().contains("dialog:\n  No internet connection.\n"));
        host.tap("OK");
        assertNull(host.dialog());
    }
}
