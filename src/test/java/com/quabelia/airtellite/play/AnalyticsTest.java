/*
 * Checks that launching the app and then opening two drawer screens reports the app-open event and
 * the install date once each to the three analytics wrappers, whose sent lists record what was
 * reported.
 */
package com.quabelia.airtellite.play;

import static org.junit.Assert.assertEquals;

import com.quabelia.airtellite.host.Host;
import com.quabelia.airtellite.host.HostedTest;
import com.quabelia.amplitudewrapperlibrary.AmplitudeWrapper;
import com.quabelia.appboywrapperlibrary.AppboyWrapper;
import com.quabelia.appsflyerwrapperlibrary.AppsFlyerWrapper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends HostedTest {

    @Test
    public void appOpenAndInstallDateAreSentOnce() {
        // The sent lists are static, so they are cleared first; otherwise events from earlier
        // tests in the same run would be counted too.
        AppsFlyerWrapper.sent.clear();
        AmplitudeWrapper.sent.clear();
        AppboyWrapper.sent.clear();
        Host host = Host.launch();
        host.drawer("Rewards");
        host.drawer("Support");
        assertEquals(1, Collections.frequency(AppsFlyerWrapper.sent, "open_app_store"));
        assertEquals(1, Collections.frequency(AmplitudeWrapper.sent, "Install Date"));
        assertEquals(1, Collections.frequency(AppboyWrapper.sent, "Install Date"));
    }
}
