/*
 * Tests the membership and rewards flows that depend on the SIM operator, on the sign-in and on
 * whether the full app's package is installed. The outcomes are the carrier memberships while
 * signed out, the non-carrier dialog, and the upgrade card. Each flow ends in a website intent, a
 * launch of the full app or a toast. Installed packages are set through Robolectric's shadow
 * package manager before launch, and host.leftTo holds the intents with which the app left.
 */
package com.quabelia.airtellite.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.quabelia.airtellite.host.Host;
import com.quabelia.airtellite.host.HostedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MembershipsAndRewardsTest extends HostedTest {

    /**
     * Package name of the full app; once it is installed, the dialog and the upgrade card offer to
     * launch it instead of the website.
     */
    private static final String LOOT = "com.quabelia.gamestore.loot";

    private final Context app = RuntimeEnvironment.getApplication();

    /** The full app is installed, with a launcher activity or without. */
    private void installLoot(boolean launcher) {
        // Installing the package only makes it present; when launcher is true it also gets a main
        // activity with a MAIN/LAUNCHER filter, and without that the launch tests expect a toast
        // instead of an intent.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo loot = new PackageInfo();
        loot.packageName = LOOT;
        packages.installPackage(loot);
        if (launcher) {
            ComponentName main = new ComponentName(LOOT, LOOT + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void carrierSimShowsTheCarrierMembershipsWhileSignedOut() {
        // the platform sent while signed out comes from the SIM operator, 58 for the carrier
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("40410");
        Host host = Host.launch();
        host.drawer("My Account");
        assertTrue(host.texts(), host.texts().endsWith("Memberships\n  Games Gold\n  Play every game in the store, no ads.\n"
                + "  Kids Pack\n  Twenty games for children.\n"));
    }

    @Test
    public void getAccessSignsInRefreshesThenShowsTheNonCarrierDialogOnce() throws Exception {
        // With no SIM operator set, signing in through Get access is expected to end in the
        // non-carrier dialog rather than in access.
        Host host = Host.launch();
        host.drawer("My Account");
        host.tap("Get access");
        host.signIn("9123456780");
        assertTrue(host.screen(), host.screen().contains("dialog:\n  Sorry\n  Games is only available to our carrier's customers.\n  Get the full app\n"));
        host.tap("Get the full app");
        // The dialog's button closes the dialog and leaves exactly one intent, which views the
        // website.
        assertNull(host.dialog());
        assertEquals(1, host.leftTo.size());
        assertEquals("http://www.carrier.example/games/index.html", host.leftTo.get(0).getDataString());
    }

    @Test
    public void nonCarrierDialogLaunchesTheInstalledFullApp() {
        installLoot(true);
        // A stored sign-in lets Get access go straight to the dialog with no sign-in step, and
        // with the package installed the dialog offers Launch full app.
        storedSignIn(null);
        Host host = Host.launch();
        host.drawer("My Account");
        host.tap("Get access");
        host.tap("Launch full app");
        assertEquals(new ComponentName(LOOT, LOOT + ".Main"), host.leftTo.get(0).getComponent());
    }

    @Test
    public void fullAppWithoutLauncherGivesTheToast() {
        installLoot(false);
        storedSignIn(null);
        Host host = Host.launch();
        host.drawer("My Account");
        host.tap("Get access");
        host.tap("Launch full app");
        // Without a launcher activity nothing is started: only the toast appears and leftTo stays
        // empty.
        assertTrue(host.screen(), host.screen().contains("toast: Unable to launch the full app."));
        assertTrue(host.leftTo.isEmpty());
    }

    @Test
    public void upgradeCardOpensTheWebsite() {
        Host host = Host.launch();
        host.drawer("Rewards");
        host.tap("Get the full app");
        assertEquals("http://www.carrier.example/games/index.html", host.leftTo.get(0).getDataString());
    }

    @Test
    public void upgradeCardLaunchesTheInstalledFullApp() {
        installLoot(true);
        Host host = Host.launch();
        host.drawer("Rewards");
        // With the full app installed, the card no longer asks the user to unlock rewards, and its
        // button reads Open the full app.
        assertFalse(host.texts().contains("Unlock your rewards"));
        host.tap("Open the full app");
        assertEquals(LOOT, host.leftTo.get(0).getComponent().getPackageName());
    }
}
