/*
 * Makes sure the user is signed in before later actions run. If the auth client already reports
 * authentication, it proceeds at once. With no network, it cancels the queue and, if the activity
 * is resumed, shows a no-connection dialog. Otherwise it registers an auth listener and an
 * activity resume callback, starts the auth flow, and proceeds only once both the success callback
 * and the next resume have arrived, in either order.
 */
package com.quabelia.airtellite.action;

import android.os.Bundle;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.analytics.AnalyticsManager;
import com.quabelia.airtellite.auth.AuthClient;
import com.quabelia.airtellite.util.Log;
import com.quabelia.gamestore.common.DeviceUtils;

public class AuthAction implements Action {

    /**
     * Kept in fields so finish() can remove the auth listener from the auth client.
     */
    AuthCallback authCallback;
    BaseNavigationActivity.ResumeCallback resumeListener;

    /**
     * Each flag is set by one of the two callbacks, and isReady() needs both; for example, a
     * success that arrives before the activity resumes waits until onResume sets resumed.
     */
    boolean authSucceeded = false;
    boolean resumed = false;

    BaseNavigationActivity activity;

    public AuthAction(BaseNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void prepare(ActionQueue queue) { }

    @Override
    public void execute(final ActionQueue queue) {
        AuthClient authClient = queue.getApplication().getAuthManager();
        if (authClient.isAuthenticated()) {
            reportSuccess();
            queue.proceed();
        } else {
            if (!DeviceUtils.isNetworkConnected(activity)) {
                // cancelAll() clears the current action and empties the queue, so enqueueAndStart
                // can start the dialog at once as the only queued action.
                queue.cancelAll();
                if (activity.isActivityResumed()) {
                    queue.enqueueAndStart(new NoConnectionDialogAction(activity));
                }
                return;
            }

            authCallback = new AuthCallback() {
                @Override
                public void onAuthSuccess(Bundle userData) {
                    authSucceeded = true;
                    reportSuccess();
                    continueIfReady(queue);
                }

                @Override
                public void onAuthError(Bundle data) {
                    // Any auth error drops the whole queue, including the action that needed auth.
                    queue.cancelAll();
                }
            };
            authClient.addListener(authCallback);

            resumeListener = new BaseNavigationActivity.ResumeCallback() {
                @Override
                public void onResume() {
                    // A second onResume only logs; proceed() is not called again, so the queue is
                    // released at most once from this path.
                    if(resumed) {
                        Log.logMessage("Something is wrong. This AuthAction was leaked.");
                    } else {
                        resumed = true;
                        continueIfReady(queue);
                    }
                }
            };
            activity.addResumeCallback(resumeListener);

            authClient.startAuthFlow(activity);
        }
    }

    /**
     * Called from both callbacks; whichever arrives second finds isReady() true and releases the
     * queue, while the first one does nothing.
     */
    void continueIfReady(ActionQueue queue) {
        if (isReady()) {
            queue.proceed();
        }
    }

    // proceed only once auth has succeeded and the activity is back in front
    boolean isReady() {
        return authSucceeded
            && resumed;
    }

    @Override
    public boolean canRun(AirtelLightApplication app) {
        return true;
    }

    @Override
    public void finish(ActionQueue queue) {
        // authCallback is still null when execute returned before registering it.
        queue.getApplication().getAuthManager().removeListener(authCallback);
    }

    private void reportSuccess() {
        activity.getTracker().track(AnalyticsManager.APPSFLYER_KEYS, "auth_success", null);
    }

}
