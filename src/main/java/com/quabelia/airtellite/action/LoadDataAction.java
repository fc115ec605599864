/*
 * Asks the profile store for the user's profile, passing the activity's auth service, a poster
 * bound to the calling thread and the application's executor. A loaded profile lets the queue
 * proceed, and a failed load cancels every queued action. execute() returns without releasing the
 * queue, which stays blocked until one of these callbacks fires.
 */
package com.quabelia.airtellite.action;

import android.os.Handler;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.device.HandlerExecutor;
import com.quabelia.airtellite.profile.Profile;
import com.quabelia.airtellite.profile.ProfileLoadListener;
import com.quabelia.airtellite.profile.ProfileStore;

public class LoadDataAction implements Action {

    private final BaseNavigationActivity activity;

    public LoadDataAction(BaseNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canRun(AirtelLightApplication app) {
        return true;
    }

    @Override
    public void prepare(ActionQueue queue) {
    }

    @Override
    public void execute(final ActionQueue queue) {
        final AirtelLightApplication app = queue.getApplication();
        ProfileStore store = app.getStorage();
        // new Handler() binds to the current thread's Looper, so execute must be called on a thread
        // that has one.
        HandlerExecutor uiPoster = new HandlerExecutor(new Handler());
        // The loaded profile is not used here; later actions read it from the store through
        // getStorage().getProfile(), as PlayGameAction.canRun and NonCarrierDialogAction.execute
        // do.
        store.requestProfile(new ProfileLoadListener() {
            @Override
            public void onProfileLoaded(Profile profile) {
                queue.proceed();
            }

            @Override
            public void onLoadFailed() {
                queue.cancelAll();
            }
        }, activity.getAuthService(), uiPoster, app.getExecutor());
    }

    @Override
    public void finish(ActionQueue queue) {
    }

}
