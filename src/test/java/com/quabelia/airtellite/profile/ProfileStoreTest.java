/*
 * Checks that a ProfileStore listener which calls requestProfile again from onLoadFailed gets the
 * profile on that second request. Loading runs on a single-thread executor, and results come back
 * through a UiPoster that only queues runnables. The test therefore decides when each callback
 * runs, and runs it on its own thread.
 */
package com.quabelia.airtellite.profile;

import static org.junit.Assert.assertEquals;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.AppModules;
import com.quabelia.airtellite.api.ApiClient;
import com.quabelia.airtellite.device.UiPoster;
import com.quabelia.airtellite.host.HostedTest;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileStoreTest extends HostedTest {

    @Test
    public void aListenerThatAsksAgainAfterAFailedLoadGetsTheProfile() throws Exception {
        AirtelLightApplication app = (AirtelLightApplication) RuntimeEnvironment.getApplication();
        final ProfileStore store = new ProfileStore(Files.createTempDirectory("player").toFile());
        final ApiClient api = AppModules.createApiClient(app, app.getHttpClient());
        final BlockingQueue<Runnable> posted = new LinkedBlockingQueue<>();
        // Posting only queues the callback; nothing runs until the test takes it from the queue.
        final UiPoster poster = posted::add;
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final List<String> log = new ArrayList<>();
        // The backend is stopped so that the first load fails.
        BackendServer.stop();
        store.requestProfile(new ProfileLoadListener() {
            @Override
            public void onProfileLoaded(Profile profile) {
                log.add("loaded");
            }

            @Override
            public void onLoadFailed() {
                log.add("failed");
                try {
                    // Starting the backend inside the failure callback is what lets the retried
                    // request succeed.
                    BackendServer.start();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                store.requestProfile(this, api, poster, executor);
            }
        }, api, poster, executor);
        // Each poll waits up to ten seconds: the first returns the failure callback, which queues
        // the retry, and the second the success; after a timeout poll returns null and run throws.
        posted.poll(10, TimeUnit.SECONDS).run();
        posted.poll(10, TimeUnit.SECONDS).run();
        assertEquals(Arrays.asList("failed", "loaded"), log);
    }
}
