/*
 * Tests the Play flow from the home and details screens. It covers sign-in when needed, the
 * purchase check against the backend and the purchased ids kept in the game_data preferences. The
 * outcomes are the game page, the no-access dialog, the no-connection dialog and a cancelled
 * purchase. storedSession writes what a previous session would leave so that the app starts signed
 * in, and BackendServer.setPaid decides which number has paid for which game.
 */
package com.quabelia.airtellite.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.AppModules;
import com.quabelia.airtellite.activities.AccountActivity;
import com.quabelia.airtellite.activities.GameDetailsActivity;
import com.quabelia.airtellite.activities.HomeActivity;
import com.quabelia.airtellite.activities.PlayGameActivity;
import com.quabelia.airtellite.auth.AuthActivity;
import com.quabelia.airtellite.host.Host;
import com.quabelia.airtellite.host.HostedTest;
import com.quabelia.airtellite.routes.GameDetailsRoute;
import com.quabelia.appsflyerwrapperlibrary.AppsFlyerWrapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends HostedTest {

    private final AirtelLightApplication app = (AirtelLightApplication) RuntimeEnvironment.getApplication();

    /** What a previous session left: a sign-in, purchases and the profile file. */
    private void storedSession(String profile, String... purchased) throws IOException {
        // The profile JSON goes both into the sign-in preferences and into player.json in the
        // player directory, so both stores hold the same profile at launch.
        storedSignIn(profile);
        // Purchased game ids are stored as a string set; when no ids are passed the set is empty.
        app.getSharedPreferences("game_data", Context.MODE_PRIVATE).edit()
                .putStringSet("purchased", new java.util.HashSet<>(java.util.Arrays.asList(purchased))).commit();
        try (FileWriter out = new FileWriter(new File(AppModules.getPlayerDir(app), "player.json"))) {
            out.write(profile);
        }
    }

    @Test
    public void playSignsInThenPurchasesThenOpensTheGame() throws Exception {
        // Marks this number as paid for game 101, so the purchase check after sign-in succeeds.
        BackendServer.setPaid("9876543210", "101", true);
        AppsFlyerWrapper.sent.clear();
        Host host = Host.launch();
        host.tap("Play");
        assertTrue(host.current() instanceof AuthActivity);
        host.signIn("9876543210");

        assertTrue(host.screen(), host.current() instanceof PlayGameActivity);
        assertTrue(host.screen(), host.screen().contains("== PlayGameActivity: Star Racer\n"));
        // The game URL carries the game id, plat and carrier values of 58, and the guid the
        // profile holds after sign-in.
        assertTrue(host.screen(), host.screen().contains(
                "web page: http://localhost/html5/login.php?aid=101&noicon=1&plat=58&carrier=58&uguid="
                + app.getStorage().getProfile().getJson().getString("guid") + "\n"));
        // A successful purchase leaves exactly game 101 in the purchased set.
        assertEquals(Collections.singleton("101"), app.getSharedPreferences("game_data", Context.MODE_PRIVATE)
                .getStringSet("purchased", null));
        assertTrue(AppsFlyerWrapper.sent.contains("game_purchase"));
    }

    @Test
    public void unpaidEndsInTheNoAccessDialogThenTheAccountScreen() throws Exception {
        Host host = Host.launch();
        host.tap("Sports");
        host.tap("Cricket Pro");
        host.tap("Play");
        host.signIn("9123456780");
        assertTrue(host.screen(), host.screen().contains("dialog:\n  You do not have access to this.\n"));
        host.tap("OK");
        assertTrue(host.current() instanceof AccountActivity);
    }

    @Test
    public void rememberedPurchaseIsReusedWhenTheProfileAllows() throws Exception {
        // allow_cached_purchases lets the remembered purchase of 101 open the game, although no
        // number was marked paid in this backend.
        storedSession("{\"verified\":1,\"allow_cached_purchases\":true}", "101");
        Host host = Host.launch();
        host.tap("Play");
        assertTrue(host.current() instanceof PlayGameActivity);
    }

    @Test
    public void rememberedPurchaseIsCheckedAgainWhenTheProfileDoesNotAllow() throws Exception {
        // Without that flag the remembered purchase is checked again; since nothing was marked
        // paid, the app stays on home and shows the no-access dialog.
        storedSession("{\"verified\":1}", "101");
        Host host = Host.launch();
        host.tap("Play");
        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(host.screen(), host.screen().contains("dialog:\n  You do not have access to this.\n"));
    }

    @Test
    public void noConnectionAtPurchaseShowsTheNoConnectionDialog() throws Exception {
        storedSession("{\"verified\":1}");
        Host host = Host.launch();
        // The network is removed after launch, so only the purchase step finds no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.tap("Play");
        assertTrue(host.screen(), host.screen().contains("dialog:\n  No internet connection.\n"));
    }

    @Test
    public void dismissingTheProgressDialogCancelsThePurchase() throws Exception {
        storedSession("{\"verified\":1}");
        Host host = Host.launch();
        // The checks below expect the progress dialog still showing after this click.
        host.click("Play");
        // the user dismisses the progress dialog before the purchase call has answered
        assertTrue(host.dialog() instanceof android.support.v7.app.AlertDialog);
        // Back on the progress dialog cancels the purchase: the app stays on home and no dialog is
        // left.
        host.back();
        assertTrue(host.current() instanceof HomeActivity);
        assertNull(host.screen(), host.dialog());
    }

    @Test
    public void missingProfileIsLoadedBeforeThePurchase() throws Exception {
        storedSignIn(null);
        // While the backend is down the details screen opens with no profile loaded, which the
        // next assertion confirms.
        BackendServer.stop();
        Host host = Host.open(new Intent(app, GameDetailsActivity.class)
                .putExtras(GameDetailsRoute.gameDetailsArgs("301", "Cricket Pro", "http://localhost/games/301/", "10")));
        assertNull(app.getStorage().getProfile());
        BackendServer.start();
        // OK closes the dialog shown while the backend was down; Play must then load the profile
        // before the purchase, which for the unpaid game 301 ends in no access.
        host.tap("OK");
        host.tap("Play");
        assertTrue(host.screen(), host.screen().contains("dialog:\n  You do not have access to this.\n"));
    }

    @Test
    public void shareOffersTheGameByName() {
        Host host = Host.launch();
        host.tap("Star Racer");
        host.tap("Share");
        // Share leaves through a chooser whose title names the game and whose wrapped intent
        // carries the subject line.
        Intent chooser = host.leftTo.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Star Racer via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Check out Star Racer", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
