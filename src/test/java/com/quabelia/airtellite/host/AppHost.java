/*
 * Runs the app end to end from a single test. BackendServer starts first and Host launches the
 * app. Each step from the steps property is then applied, printed and pictured in turn.
 */
package com.quabelia.airtellite.host;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

/**
 * The README's start command: starts the stand-in backend (stubs/standin), then the app as
 * Android would, the manifest's application and the launcher activity. It prints what the screen
 * shows and writes its picture to target/screen.png. The system property steps takes what a user
 * does next, separated by ";": "tap:text", "drawer:item", "type:text", "grant" or "deny" (the
 * permission asked for), "sms" (the code the backend sent arrives), "wait:seconds", "back"; each
 * step prints the screen and writes target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Host host = Host.launch();
        System.out.print(host.screen());
        // An unset property gives one empty step, which the loop skips, as it does the empty
        // entries from doubled or trailing separators.
        String[] steps = System.getProperty("steps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            if (steps[i].isEmpty()) {
                continue;
            }
            // The limit 2 keeps colons in the argument, so "tap:Time: 10" taps "Time: 10".
            String[] step = steps[i].split(":", 2);
            switch (step[0]) {
                case "tap":
                    host.tap(step[1]);
                    break;
                case "drawer":
                    host.drawer(step[1]);
                    break;
                case "type":
                    host.type(step[1]);
                    break;
                case "grant":
                case "deny":
                    // grant and deny answer the request that is waiting; with none waiting the
                    // call fails.
                    host.answerPermission(step[0].equals("grant"));
                    break;
                case "sms":
                    // The text ends with the last code the backend issued, which SmsReceiver picks
                    // out when it has at least four digits.
                    host.sms("Your code is " + BackendServer.lastCode());
                    break;
                case "wait":
                    // The argument must be a whole number of seconds, or parseLong throws.
                    host.waitFor(Duration.ofSeconds(Long.parseLong(step[1])));
                    break;
                default:
                    // Any keyword not listed above, "back" included, goes back.
                    host.back();
            }
            System.out.println("-- " + steps[i]);
            System.out.print(host.screen());
            // Pictures are numbered by position in the property, skipped entries included, so
            // "tap:A;;back" writes screen-1 and screen-3.
            host.picture(new File("target/screen-" + (i + 1) + ".png"));
        }
        host.picture(new File("target/screen.png"));
        System.out.println("picture: " + new File("target/screen.png").getAbsolutePath());
    }
}
