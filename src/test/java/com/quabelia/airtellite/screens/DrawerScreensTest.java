/*
 * Walks the navigation drawer and the support screen. Each drawer entry must open its activity
 * with the expected texts, and the support links open text screens or web pages. A generic list
 * shows only the page alias given in its intent. The full-app entry either leaves for the website
 * or is hidden when the full app's package is installed. Host drives the activities and reports
 * their texts, and leftTo lists the intents that left the app.
 */
package com.quabelia.airtellite.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.AccountActivity;
import com.quabelia.airtellite.activities.GenericListViewActivity;
import com.quabelia.airtellite.activities.HomeActivity;
import com.quabelia.airtellite.activities.NewsAlertsActivity;
import com.quabelia.airtellite.activities.PrivacyPolicyActivity;
import com.quabelia.airtellite.activities.RewardsActivity;
import com.quabelia.airtellite.activities.SupportActivity;
import com.quabelia.airtellite.activities.TermsOfServiceActivity;
import com.quabelia.airtellite.activities.WebViewActivity;
import com.quabelia.airtellite.host.Host;
import com.quabelia.airtellite.host.HostedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest extends HostedTest {

    @Test
    public void drawerItemsOpenTheirScreens() {
        Host host = Host.launch();
        host.drawer("My Account");
        assertTrue(host.current() instanceof AccountActivity);
        // With no SIM operator set, the membership shows Get access and its weekly price, unlike
        // the signed-out carrier case in MembershipsAndRewardsTest, which shows neither.
        assertTrue(host.texts(), host.texts().contains("Memberships\n  Games Gold\n  Play every game in the store, no ads.\n  Get access\n  Rs 30 / week\n"));

        host.drawer("Rewards");
        assertTrue(host.current() instanceof RewardsActivity);
        assertTrue(host.texts(), host.texts().contains("Current balance\n  10 Pts\n"));
        assertTrue(host.texts().contains("Unlock your rewards"));
        // the drawer shows the points of the profile the server sent
        assertEquals("10 Pts", ((TextView) host.current().findViewById(R.id.rewards_points)).getText().toString());

        host.drawer("News & Alerts");
        assertTrue(host.current() instanceof NewsAlertsActivity);
        // The backend is restarted before each test, and this screen is expected to show its
        // empty-state text.
        assertTrue(host.texts().contains("No news or alerts yet."));

        host.drawer("Home");
        assertTrue(host.current() instanceof HomeActivity);
    }

    @Test
    public void supportOpensTermsPrivacyAndItsWebPages() {
        Host host = Host.launch();
        host.drawer("Support");
        assertTrue(host.current() instanceof SupportActivity);
        host.tap("Terms & Conditions");
        assertTrue(host.current() instanceof TermsOfServiceActivity);
        assertTrue(host.texts(), host.texts().endsWith("  Terms and conditions\n  The games in this store are offered by your carrier.\n"
                + "  Prices include taxes and are charged to your carrier bill.\n  A membership renews each week until you end it.\n"));
        // back returns to the support screen so that the next entry can be tapped.
        host.back();
        host.tap("Privacy Policy");
        assertTrue(host.current() instanceof PrivacyPolicyActivity);
        assertTrue(host.texts(), host.texts().contains("  We keep your phone number, your purchases and your ratings.\n  We use them"));
        host.back();
        host.tap("Help");
        assertTrue(host.current() instanceof WebViewActivity);
        // The web screen takes its toolbar title from the entry that was tapped.
        assertEquals("Help", host.current().<android.support.v7.widget.Toolbar>findViewById(R.id.toolbar).getTitle());
        assertTrue(host.screen().contains("web page: http://support.example/support/home"));
        host.back();
        host.tap("Contact Us");
        assertTrue(host.screen().contains("web page: http://support.example/gameshelp"));
    }

    @Test
    public void genericListByPageAlias() {
        // The list is built from the PageAlias and HEADER extras: the expected text starts with
        // the header, then the alias, then the puzzle games, and the racing game is absent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericListViewActivity.class)
                .putExtra("PageAlias", "puzzle").putExtra("HEADER", "Puzzle games");
        Host host = Host.open(intent);
        assertTrue(host.texts(), host.texts().startsWith("  Puzzle games\n  puzzle\n  Block Drop\n"));
        assertFalse(host.texts().contains("Star Racer"));
    }

    @Test
    public void downloadFullAppOpensTheWebsite() {
        Host host = Host.launch();
        host.drawer("Get the full app");
        assertEquals(Intent.ACTION_VIEW, host.leftTo.get(0).getAction());
        assertEquals("http://www.carrier.example/games/index.html", host.leftTo.get(0).getDataString());
    }

    @Test
    public void noDownloadWhenALootAppIsInstalled() {
        // A package under the full app's name, even without a launcher activity, is enough to hide
        // both the drawer item and the download view on the home screen.
        PackageInfo loot = new PackageInfo();
        loot.packageName = "com.quabelia.gamestore.loot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(loot);
        Host host = Host.launch();
        NavigationView drawer = host.current().findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.nav_download_full_app).isVisible());
        assertEquals(View.GONE, host.current().findViewById(R.id.download_full_app).getVisibility());
    }
}
