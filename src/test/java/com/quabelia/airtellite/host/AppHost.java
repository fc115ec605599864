package com.quabelia.airtellite.host;

import java.io.File;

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
 * does next, separated by ";": "tap:text", "drawer:item", "back"; each step prints the screen and
 * writes target/screen-N.png.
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
        String[] steps = System.getProperty("steps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            if (steps[i].isEmpty()) {
                continue;
            }
            String[] step = steps[i].split(":", 2);
            if (step[0].equals("tap")) {
                host.tap(step[1]);
            } else if (step[0].equals("drawer")) {
                host.drawer(step[1]);
            } else {
                host.back();
            }
            System.out.println("-- " + steps[i]);
            System.out.print(host.screen());
            host.picture(new File("target/screen-" + (i + 1) + ".png"));
        }
        host.picture(new File("target/screen.png"));
        System.out.println("picture: " + new File("target/screen.png").getAbsolutePath());
    }
}
