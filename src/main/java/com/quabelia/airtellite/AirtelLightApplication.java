/*
 * Builds the app's shared services once per process in onCreate and hands them out through plain
 * getters. The HTTP cache feeds the OkHttp client, which Picasso reuses for image downloads. The
 * card disk cache and the profile store go into the auth client, so both must exist before it is
 * built and before background auth starts. A missing HTTP or disk cache does not stop startup; the
 * user sees a toast and the null stays in place. The session-expired flag starts false and can
 * only be raised through expireSession.
 */
package com.quabelia.airtellite;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.jakewharton.disklrucache.DiskLruCache;
import com.squareup.picasso.Picasso;
import com.quabelia.airtellite.action.ActionQueue;
import com.quabelia.airtellite.action.AuthCallback;
import com.quabelia.airtellite.auth.AuthClient;
import com.quabelia.airtellite.device.HandlerExecutor;
import com.quabelia.airtellite.profile.ProfileStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AirtelLightApplication extends Application {

    private Picasso picasso;
    private OkHttpClient httpClient;
    private ExecutorService executor;
    private DiskLruCache diskCache;
    private ProfileStore storage;
    private ActionQueue actionQueue;
    private AuthClient authManager;
    /**
     * Raised by expireSession and cleared only in onCreate, so once set it stays set for the life
     * of the process.
     */
    private boolean sessionExpired;

    @Override public void onCreate() {
        super.onCreate();

        final Cache httpCache = AppModules.createHttpCache(this);
        httpClient = AppModules.createHttpClient(httpCache);
        picasso = AppModules.createPicasso(this, httpClient);

        diskCache = AppModules.createDiskCache(this);
        // Either factory returns null when it fails; startup carries on without that cache and
        // only warns the user.
        if (httpCache == null || diskCache == null) {
            Toast.makeText(this, R.string.no_cache, Toast.LENGTH_LONG).show();
        }

        ThreadPoolExecutor executor;
        // Five core and five max threads over an unbounded queue, so extra tasks wait in the queue
        // instead of spawning threads, and at most five run at once.
        executor = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even the core threads exit after one idle second, so an unused pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        this.executor = executor;

        this.storage = new ProfileStore(AppModules.getPlayerDir(this));

        // new Handler() binds to the calling thread's looper, which is the main thread running
        // onCreate, so queued actions are posted there.
        this.actionQueue = new ActionQueue(new HandlerExecutor(new Handler()), this);

        this.authManager = new AuthClient(storage, diskCache);
        authManager.init(this, getPackageName());
        // Both callbacks are empty, so auth results lead to no action in this class.
        authManager.addListener(new AuthCallback() {
            @Override public void onAuthSuccess(Bundle payload) {

            }

            @Override public void onAuthError(Bundle payload) {

            }
        });
        // Comes after addListener so the listener is registered before background auth can report
        // a result.
        authManager.startBackgroundAuth();

        sessionExpired = false;
    }

    public OkHttpClient getHttpClient() {
        return this.httpClient;
    }

    public Picasso getPicasso() {
        return picasso;
    }

    public DiskLruCache getDiskCache() {
        return diskCache;
    }

    public ExecutorService getExecutor() {
        return this.executor;
    }

    public ProfileStore getStorage() {
        return storage;
    }

    public ActionQueue getActionQueue() {
        return this.actionQueue;
    }

    public AuthClient getAuthManager() {
        return authManager;
    }

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    public void expireSession() {
        this.sessionExpired = true;
    }
}
