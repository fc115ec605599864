/*
 * Walks the phone sign-in that starts from the Account screen. toNumberScreen refuses the
 * phone-state permission and lands on the number screen. toCodeScreen then types a number, grants
 * the SMS permission and waits on the code screen. The tests sign in with the code BackendServer
 * made, and try an empty number, a wrong code, a refused number and Back. They check the auth
 * manager, the stored profile and the AppsFlyerWrapper events. Others cover an offline sign-in
 * dispatched from a screen no longer in front, AuthActivity opened without extras, the terms
 * dialogs and the background sign-in from a stored sign-in.
 */
package com.quabelia.airtellite.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.action.AuthAction;
import com.quabelia.airtellite.activities.AccountActivity;
import com.quabelia.airtellite.activities.GameDetailsActivity;
import com.quabelia.airtellite.activities.HomeActivity;
import com.quabelia.airtellite.auth.AuthActivity;
import com.quabelia.airtellite.host.Host;
import com.quabelia.airtellite.host.HostedTest;
import com.quabelia.appsflyerwrapperlibrary.AppsFlyerWrapper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends HostedTest {

    /**
     * The Robolectric application, cast to the app's class so the tests can read its auth manager
     * and storage after each flow.
     */
    private final AirtelLightApplication app = (AirtelLightApplication) RuntimeEnvironment.getApplication();

    /** From the Account screen's get-access button to the number screen. */
    private static Host toNumberScreen() {
        Host host = Host.launch();
        host.drawer("My Account");
        host.tap("Get access");
        assertTrue(host.current() instanceof AuthActivity);
        // Opening the sign-in screen first asks for READ_PHONE_STATE. It is refused here, so every
        // test types the number itself.
        assertEquals(Manifest.permission.READ_PHONE_STATE, host.permissionAsked().requestedPermissions[0]);
        host.answerPermission(false);
        return host;
    }

    /** On to the code screen, for this number. */
    private static Host toCodeScreen(String phone) {
        Host host = toNumberScreen();
        host.type(phone);
        host.tap("Confirm");
        // Confirming a number asks for RECEIVE_SMS. Granting it leads on to the code screen.
        assertEquals(Manifest.permission.RECEIVE_SMS, host.permissionAsked().requestedPermissions[0]);
        host.answerPermission(true);
        assertTrue(host.texts(), host.texts().contains("Enter the code sent to you by SMS"));
        return host;
    }

    @Test
    public void signsInWithTheNumberAndTheSmsCode() throws Exception {
        // sent is a static list that outlives a single test, so it is cleared first. The
        // auth_success check then proves the event came from this sign-in.
        AppsFlyerWrapper.sent.clear();
        Host host = toNumberScreen();
        // An empty number is refused with a toast.
        host.tap("Confirm");
        assertTrue(host.screen().contains("toast: Please enter valid phone number"));
        host.type("98765 43210");
        host.tap("Confirm");
        host.answerPermission(true);
        // Confirming with no code typed is refused with a toast as well.
        host.tap("Confirm");
        assertTrue(host.screen().contains("toast: Please enter valid auth code"));

        // BackendServer formats a random number below 10000 as four digits, keeps it for the phone
        // and prints it. The app must read the code out of this SMS text, and a match opens the
        // Account screen signed in.
        host.sms("Your code is " + BackendServer.lastCode());
        assertTrue(host.current() instanceof AccountActivity);
        assertTrue(host.texts(), host.texts().contains("Games Gold\n  Play every game in the store, no ads.\n  Active\n"));
        assertNull("the carrier's platform skips the non-carrier dialog", host.dialog());
        assertTrue(app.getAuthManager().isAuthenticated());
        // Once the number is verified, the profile comes from the signed-in player rather than the
        // guest.
        assertEquals("120 Pts", app.getStorage().getProfile().getPointsValue());
        assertTrue(AppsFlyerWrapper.sent.contains("auth_success"));
    }

    @Test
    public void wrongCodeReturnsToTheCodeScreenAndTheReminderComes() {
        Host host = toCodeScreen("9123456780");
        // 99999 can never match, because every code BackendServer issues has exactly four digits.
        host.type("99999");
        host.tap("Confirm");
        String screen = host.screen();
        // The code screen comes back with the wrong code still typed in.
        assertTrue(screen, screen.contains("Enter the code sent to you by SMS\n  99999\n"));
        assertTrue(screen, screen.contains("toast: Please Enter Correct Token"));
        host.waitFor(Duration.ofSeconds(60));
        // After 60 seconds on the code screen, a reminder toast names the typed number.
        assertTrue(host.screen().contains("toast: Is this your phone number? \n 9123456780 \n If not"));
        assertFalse(app.getAuthManager().isAuthenticated());
    }

    @Test
    public void refusedNumberReturnsToTheNumberScreen() {
        Host host = toNumberScreen();
        // BackendServer answers an error for a phone value under ten characters, such as these
        // five digits. The app goes back to the number screen with the number kept.
        host.type("12345");
        host.tap("Confirm");
        host.answerPermission(true);
        String screen = host.screen();
        assertTrue(screen, screen.contains("Enter your phone number\n  12345\n"));
        assertTrue(screen, screen.contains("toast: Please enter valid number"));
    }

    @Test
    public void backStepsOneStageThenEndsSignIn() {
        Host host = toCodeScreen("9123456780");
        // The on-screen Back steps from the code screen to the number screen and keeps the number.
        // The system back then ends sign-in.
        host.tap("Back");
        assertTrue(host.texts(), host.texts().contains("Enter your phone number\n  9123456780\n"));
        host.back();
        // loginfail: the sign-in screen is gone and the queued actions with it
        assertTrue(host.current() instanceof AccountActivity);
        assertNull(host.dialog());
        assertFalse(app.getAuthManager().isAuthenticated());
    }

    @Test
    public void offlineSignInForAStoppedScreenEndsWithTheQueue() {
        Host host = Host.launch();
        // The home activity is kept before the details open over it, so the action is later
        // dispatched on a screen that is no longer in front.
        HomeActivity home = host.current();
        host.tap("Star Racer");
        // From here on there is no network, so the sign-in cannot reach the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.dispatchAction(new AuthAction(home));
        host.settle();
        // The details screen must stay in front: ending the failed sign-in opens nothing over it.
        assertTrue(host.screen(), host.current() instanceof GameDetailsActivity);
    }

    @Test
    public void signInScreenOpenedWithoutExtrasAsksForTheNumber() {
        // The intent carries no extras, so the screen gets none of the values the Account flow
        // would pass.
        Host host = Host.open(new Intent(app, AuthActivity.class));
        assertTrue(host.texts(), host.texts().contains("Enter your phone number"));
    }

    @Test
    public void termsAndPrivacyLinksShowTheirTexts() {
        Host host = toNumberScreen();
        host.tap("Read the Terms & Conditions");
        // Each link opens a dialog with its title, followed by the text BackendServer serves for
        // it.
        assertTrue(host.screen(), host.screen().contains("dialog:\n  Terms & Conditions\n  Terms and conditions\nThe games in this store"));
        host.tap("OK");
        assertNull(host.dialog());
        host.tap("Read the Privacy Policy");
        assertTrue(host.screen(), host.screen().contains("dialog:\n  Privacy Policy\n  Privacy policy\nWe keep your phone number"));
    }

    @Test
    public void backgroundSignInAtStartUsesTheStoredSignIn() {
        // The sign-in is stored before launch, so start-up signs in and marks the profile verified
        // without the number flow.
        storedSignIn("{\"verified\":1}");
        Host.launch();
        assertTrue(app.getAuthManager().isAuthenticated());
        assertTrue(app.getStorage().getProfile().isVerified());
    }
}
